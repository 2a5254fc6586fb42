package com.zentafen.androiddrive.business.ordercar.carlist;

import android.view.View;

import com.zentafen.androiddrive.business.ordercar.BaseFragment;

/**
 * Button handler for the 403 dialog; it switches the host back to PageMode.CONFIRM.
 */
class ConfirmStepDialogListener implements View.OnClickListener {
    final SubmitOrderCallback parent;

    ConfirmStepDialogListener(SubmitOrderCallback parent) {
        this.parent = parent;
    }

    @Override
    public void onClick(View v) {
        this.parent.fragment.getHostActivity().switchPage(BaseFragment.PageMode.CONFIRM);
    }
}
