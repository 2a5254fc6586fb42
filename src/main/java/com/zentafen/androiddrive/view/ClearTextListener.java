/*
 * Empties the text field held inside a RegistModelEditText when the attached view is clicked.
 */
package com.zentafen.androiddrive.view;

import android.view.View;

class ClearTextListener implements View.OnClickListener {
    final RegistModelEditText editText;

    ClearTextListener(RegistModelEditText registModelEditText) {
        editText = registModelEditText;
    }

    @Override
    public void onClick(View view)
    {
        editText.editText.setText("");
    }
}
