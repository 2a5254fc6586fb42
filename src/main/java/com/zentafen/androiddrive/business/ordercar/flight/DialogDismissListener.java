/*
 * Closes whichever CommonDialog is currently shown.
 */
package com.zentafen.androiddrive.business.ordercar.flight;

import android.view.View;

import com.zentafen.androiddrive.view.CommonDialog;

/**
 * 关闭弹出框
 */
class DialogDismissListener implements View.OnClickListener {

    @Override
    public void onClick(View v) {
        // The call is static, so no dialog reference is needed here.
        CommonDialog.dismissCurrent();
    }
}
