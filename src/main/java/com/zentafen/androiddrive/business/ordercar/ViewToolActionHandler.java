package com.zentafen.androiddrive.business.ordercar;

import com.baidu.mapapi.model.LatLng;

/**
 * Tool bar buttons: the first recentres the map on the order's start point, the second opens or
 * closes the car-type filter.
 */
class ViewToolActionHandler implements UserDecideViewTool.ToolListener {
    final UserDecideActivity activity;

    ViewToolActionHandler(UserDecideActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onLocateClicked() {
        activity.mapFragment.centerMap(new LatLng(activity.orderData.expectStartPosition.latitude,
                activity.orderData.expectStartPosition.longitude));
    }

    @Override
    public void onFilterClicked() {
        com.umeng.analytics.MobclickAgent.onEvent(activity, "select_type");
        activity.toggleFilterPopup();
    }
}
