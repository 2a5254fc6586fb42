/*
 * Leaves the registration flow after closing the popup. It goes back to FoundWebViewActivity when
 * its static launchedFromWeb flag is set, and to MyActivity otherwise.
 */
package com.zentafen.androiddrive.login;

import android.content.Intent;
import android.view.View;

import com.zentafen.androiddrive.business.found.FoundWebViewActivity;
import com.zentafen.androiddrive.my.MyActivity;

class FoundOrMyClickListener implements View.OnClickListener {
    final RegisterActivityFirst activity;

    FoundOrMyClickListener(RegisterActivityFirst activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.dismissPopup();
        if (FoundWebViewActivity.launchedFromWeb) {
            Intent intent = new Intent(activity, FoundWebViewActivity.class);
            // CLEAR_TOP together with SINGLE_TOP returns to an existing FoundWebViewActivity in
            // the task instead of stacking a new one. The static flag is cleared so a later exit
            // does not route there again.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            activity.startActivity(intent);
            FoundWebViewActivity.launchedFromWeb = false;
            activity.finish();
        } else {
            // Unlike the web branch, this one does not call finish itself.
            Intent intent = new Intent(activity, MyActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            activity.startActivity(intent);
        }
    }
}
