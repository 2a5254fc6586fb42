package com.zentafen.androiddrive.business.ordercar;

import android.view.View;

/**
 * "重来一次" on the time-up dialog: closes this screen, back to the order form.
 */
class ConfirmClickListener2 implements View.OnClickListener {
    final UserDecideActivity activity;

    ConfirmClickListener2(UserDecideActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finishActivity();
    }
}
