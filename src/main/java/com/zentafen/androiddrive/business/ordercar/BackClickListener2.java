/*
 * Handles the back click on the order screen: it returns to the found web view when that flow
 * launched this screen, and otherwise just closes it.
 */
package com.zentafen.androiddrive.business.ordercar;

import android.content.Intent;
import android.view.View;

import com.zentafen.androiddrive.business.found.FoundWebViewActivity;

class BackClickListener2 implements View.OnClickListener {
    final BaseOrderCarActivity activity;

    BackClickListener2(BaseOrderCarActivity baseOrderCarActivity) {
        this.activity = baseOrderCarActivity;
    }

    @Override
    public void onClick(View v) {
        if (FoundWebViewActivity.launchedFromWeb) {
            Intent it = new Intent(this.activity, FoundWebViewActivity.class);
            // CLEAR_TOP with SINGLE_TOP brings back the web activity already on the stack instead
            // of creating a second copy.
            it.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            it.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            this.activity.startActivity(it);
            // The flag is cleared so that a later back press only finishes the screen.
            FoundWebViewActivity.launchedFromWeb = false;
            this.activity.finish();
            return;
        }
        this.activity.finish();
    }
}
