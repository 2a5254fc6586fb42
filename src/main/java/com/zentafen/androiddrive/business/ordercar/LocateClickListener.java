/*
 * Recentres on the user's position. It logs a start_loc event and resets the location listener. It
 * then passes the last known location straight to the listener if one exists, and otherwise starts
 * a new location request.
 */
package com.zentafen.androiddrive.business.ordercar;

import android.view.View;

import com.baidu.location.BDLocation;

class LocateClickListener implements View.OnClickListener {
    final SelectAddressCommonActivity activity;

    LocateClickListener(SelectAddressCommonActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        com.umeng.analytics.MobclickAgent.onEvent(activity, "start_loc");
        // 点击定位按钮
        activity.myLocationListener.reset();
        BDLocation location = activity.locationManager.getLastKnownLocation();
        if (location != null) {
            activity.myLocationListener.onReceiveLocation(location);
        } else {
            activity.locationManager.startLocation();
        }
    }
}
