package com.zentafen.androiddrive.business.ordercar.carlist;

import android.view.View;

import com.zentafen.androiddrive.business.ordercar.BaseFragment;

/**
 * Button handler for the 403 dialog; it hides the host's PageMode.CONFIRM page.
 */
class ConfirmStepDialogListener implements View.OnClickListener {
    final SubmitOrderCallback parent;

    ConfirmStepDialogListener(SubmitOrderCallback parent) {
        this.parent = parent;
    }

    @Override
    public void onClick(View v) {
        this.parent.fragment.getHostActivity().hidePage(BaseFragment.PageMode.CONFIRM);
    }
}
