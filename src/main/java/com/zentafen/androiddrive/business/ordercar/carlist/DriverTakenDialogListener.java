package com.zentafen.androiddrive.business.ordercar.carlist;

import android.view.View;

import com.zentafen.androiddrive.business.ordercar.BaseFragment;

/**
 * Hides the host's PageMode.CONFIRM page only while the fragment still has an activity.
 */
class DriverTakenDialogListener implements View.OnClickListener {
    final SubmitOrderCallback parent;

    DriverTakenDialogListener(SubmitOrderCallback parent) {
        this.parent = parent;
    }

    @Override
    public void onClick(View v) {
        if (this.parent.fragment.getActivity() != null) {
            this.parent.fragment.getHostActivity().hidePage(BaseFragment.PageMode.CONFIRM);
        }
    }
}
