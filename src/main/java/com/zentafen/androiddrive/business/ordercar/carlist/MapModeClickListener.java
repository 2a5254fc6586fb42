/*
 * Logs the select_map event to Umeng analytics, disables the owner's right button so it can't be
 * pressed again, then has the owner hide its car list through hideCarList.
 */
package com.zentafen.androiddrive.business.ordercar.carlist;

import android.view.View;

class MapModeClickListener implements View.OnClickListener {
    final SortCarListFragment owner;

    MapModeClickListener(SortCarListFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        com.umeng.analytics.MobclickAgent.onEvent(owner.getActivityRef(), "select_map");
        owner.rightButton.setEnabled(false);
        owner.hideCarList();
    }
}
