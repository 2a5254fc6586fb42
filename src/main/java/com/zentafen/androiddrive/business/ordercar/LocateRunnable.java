/*
 * Animates the host activity's map to one location, reached through the location listener's
 * activity field. The location is captured at construction, so a newer fix arriving before run
 * does not change where the map goes.
 */
package com.zentafen.androiddrive.business.ordercar;

import com.baidu.location.BDLocation;
import com.baidu.mapapi.model.LatLng;
import com.zentafen.androiddrive.utils.LogUtils;

/**
 * 定位执行
 */
class LocateRunnable implements Runnable {
    final SelectAddressCommonActivity.LocationListener host;
    private final BDLocation location;

    LocateRunnable(SelectAddressCommonActivity.LocationListener host, BDLocation location) {
        this.host = host;
        this.location = location;
    }

    @Override
    public void run() {
        LogUtils.debug(SelectAddressCommonActivity.LOG_TAG, "执行定位到定位地点");
        host.activity.animateTo(new LatLng(location.getLatitude(), location.getLongitude()), 1000, 18);
    }
}
