/*
 * Keeps the login button enabled only while the code field and the phone field both hold text.
 */
package com.zentafen.androiddrive.login;

import android.text.Editable;
import android.text.TextWatcher;

class CodeTextWatcher implements TextWatcher {

    final VerificationLoginActivity activity;

    CodeTextWatcher(VerificationLoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // The phone number counts as filled only after trimming and removing inner spaces, so "1
        // 3" counts but "   " does not.
        if (s.length() > 0 && activity.phoneEdit.getText().toString().trim().replace(" ", "").length() > 0) {
            activity.loginButton.setEnabled(true);
        } else {
            activity.loginButton.setEnabled(false);
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        activity.loginButton.setEnabled(false);
    }

    @Override
    public void afterTextChanged(Editable s) {
    }
}
