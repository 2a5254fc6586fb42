package com.zentafen.androiddrive.business.ordercar;

import android.view.View;

/**
 * "关闭" on the time-up dialog: back to the main screen.
 */
class CancelClickListener2 implements View.OnClickListener {
    final UserDecideActivity activity;

    CancelClickListener2(UserDecideActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.cancelOrderDialogDismiss();
    }
}
