package com.zentafen.androiddrive.testDrive.ordercar;

import com.baidu.mapapi.model.LatLng;

/**
 * 地图居中任务 - 将地图中心移动到订单起点
 */
class MapCenterTask implements Runnable {

    final TestDriveUserDecideActivity activity;

    MapCenterTask(TestDriveUserDecideActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // expectStartPosition is read when the task runs, not when it is created.
        double lat = activity.orderInfo.expectStartPosition.latitude;
        double lng = activity.orderInfo.expectStartPosition.longitude;
        LatLng center = new LatLng(lat, lng);
        activity.mapFragment.centerMap(center);
    }
}
