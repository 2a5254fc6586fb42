/*
 * Handles the decide screen's map tools. Locate recentres the map on the order start point. Filter
 * records the select_type analytics event and toggles the car type filter popup.
 */
package com.zentafen.androiddrive.testDrive.ordercar;

import com.baidu.mapapi.model.LatLng;
import com.zentafen.androiddrive.business.ordercar.UserDecideViewTool;

/**
 * 用户决策视图工具监听
 */
class UserDecideMapListener implements UserDecideViewTool.ToolListener {

    final TestDriveUserDecideActivity activity;

    UserDecideMapListener(TestDriveUserDecideActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onLocateClicked() {
        // Locate recentres on the order start point. expectStartPosition must already be set.
        double lat = activity.orderInfo.expectStartPosition.latitude;
        double lng = activity.orderInfo.expectStartPosition.longitude;
        LatLng center = new LatLng(lat, lng);
        activity.mapFragment.centerMap(center);
    }

    @Override
    public void onFilterClicked() {
        // The event is recorded before the toggle, whether the popup then opens or closes.
        com.umeng.analytics.MobclickAgent.onEvent(activity, "select_type");
        activity.toggleFilterPopup();
    }
}
