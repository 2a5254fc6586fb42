/*
 * On any broadcast it receives, reloads the activity's coupons; it does not read the intent's
 * action or extras.
 */
package com.zentafen.androiddrive.business.journey;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class RefreshBroadcastReceiver extends BroadcastReceiver {
    final CurrentJourneyActivity activity;

    RefreshBroadcastReceiver(CurrentJourneyActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        this.activity.loadCoupons();
    }
}
