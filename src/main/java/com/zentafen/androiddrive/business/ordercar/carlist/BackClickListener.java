package com.zentafen.androiddrive.business.ordercar.carlist;

import android.view.View;

import com.zentafen.androiddrive.business.ordercar.BaseFragment;

/**
 * The back button hides the host's PageMode.CONFIRM page instead of finishing the activity.
 */
class BackClickListener implements View.OnClickListener {
    final ConfirmOrderFragment fragment;

    BackClickListener(ConfirmOrderFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        this.fragment.getHostActivity().hidePage(BaseFragment.PageMode.CONFIRM);
    }
}
