package com.zentafen.androiddrive.business.ordercar.carlist;

import android.view.View;

import com.zentafen.androiddrive.business.ordercar.BaseFragment;

/**
 * Switches the host back to PageMode.CONFIRM only while the fragment still has an activity.
 */
class DriverTakenDialogListener implements View.OnClickListener {
    final SubmitOrderCallback parent;

    DriverTakenDialogListener(SubmitOrderCallback parent) {
        this.parent = parent;
    }

    @Override
    public void onClick(View v) {
        if (this.parent.fragment.getActivity() != null) {
            this.parent.fragment.getHostActivity().switchPage(BaseFragment.PageMode.CONFIRM);
        }
    }
}
