/*
 * SelectCarFragment.bindListeners installs this on the left button. owner.mode is read at click
 * time, so the action follows the mode in force when the button is tapped, not when it was bound.
 */
package com.zentafen.androiddrive.business.ordercar.carlist;

import android.view.View;

class SelectCarClickListener implements View.OnClickListener {
    final SelectCarFragment owner;

    SelectCarClickListener(SelectCarFragment selectCarFragment) {
        owner = selectCarFragment;
    }

    @Override
    public void onClick(View view) {
        // 等待模式下取消订单
        if (owner.mode == MapOrderFragment.STATIC_MODE) {
            owner.getHostActivity().showCancelPopup();
        // 否则清除选中的司机点并返回确认订单
        } else {
            owner.selectedMarker = null;

            owner.getHostActivity().showListPage();
        }
    }
}
