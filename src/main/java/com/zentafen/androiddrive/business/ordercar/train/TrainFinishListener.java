/*
 * The back arrow closes the train screen with finish, which skips onBackPressed and its return to
 * the web page.
 */
package com.zentafen.androiddrive.business.ordercar.train;

import android.view.View;

class TrainFinishListener implements View.OnClickListener {
    final OrderCarTrainActivity activity;

    TrainFinishListener(OrderCarTrainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }
}
