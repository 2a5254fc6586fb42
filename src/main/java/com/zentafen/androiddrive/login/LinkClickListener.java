/*
 * Click listener that RegisterFourthHandler attaches to the notice text, keeping that handler as
 * owner.
 */
package com.zentafen.androiddrive.login;

import android.view.View;

class LinkClickListener implements View.OnClickListener {
    final RegisterFourthHandler owner;

    LinkClickListener(RegisterFourthHandler handler) {
        this.owner = handler;
    }

    @Override
    public void onClick(View arg0) {
    }
}
