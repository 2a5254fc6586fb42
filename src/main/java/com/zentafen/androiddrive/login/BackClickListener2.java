/*
 * Closes the first registration screen when the view this listener is attached to is clicked.
 */
package com.zentafen.androiddrive.login;

import android.view.View;

class BackClickListener2 implements View.OnClickListener {
    final RegisterActivityFirst activity;

    BackClickListener2(RegisterActivityFirst activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }
}
