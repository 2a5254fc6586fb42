package com.zentafen.androiddrive.business.ordercar.carlist;

import android.view.View;

import com.zentafen.androiddrive.business.ordercar.BaseFragment;

/**
 * The back button switches the host to PageMode.CONFIRM instead of finishing the activity.
 */
class BackClickListener implements View.OnClickListener {
    final ConfirmOrderFragment fragment;

    BackClickListener(ConfirmOrderFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        this.fragment.getHostActivity().switchPage(BaseFragment.PageMode.CONFIRM);
    }
}
