/*
 * Location listener that stops the application's location manager as soon as a fix arrives; the
 * fix itself is not used.
 */
package com.zentafen.androiddrive;

import com.baidu.location.BDLocation;
import com.baidu.map.YCLocationLiener;

class LocationStopper extends YCLocationLiener {
    final ZentafenApplication app;

    LocationStopper(ZentafenApplication application) {
        app = application;
    }

    @Override
    public void onReceiveLocation(BDLocation bdLocation) {
        app.locationManager.stopLocation();
    }
}
