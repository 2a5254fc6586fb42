/*
 * Handles a tap on a login field's right-side icon by forwarding it to the field's own right-click
 * listener when one is set, and otherwise emptying the text.
 */
package com.zentafen.androiddrive.view;

import android.view.View;

class ClearTextClickListener implements View.OnClickListener {
    final LoginModelEditText editText;


    ClearTextClickListener(LoginModelEditText editText) {
        this.editText = editText;
    }


    @Override
    public void onClick(View v) {
        if (this.editText.rightClickListener != null) {
            this.editText.rightClickListener.onClick(this.editText.rightIcon);

        } else {
            this.editText.editText.setText("");
        }
    }
}
