/*
 * Handles a device-location fix for NearCarActivity. It loads nearby cars around the fix and stops
 * location updates. When the fix carries an address and locating is false, it fills the pickup
 * fields from it. When the application reports the device location matches the shown one and
 * locating is true, it sets the map's my-location data and animates the map there at zoom 16.
 * locating is reset to false at the end of every call.
 */
package com.zentafen.androiddrive.business.home;

import android.text.TextUtils;

import com.baidu.location.BDLocation;
import com.baidu.map.YCLocationLiener;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.model.LatLng;
import com.zentafen.androiddrive.ZentafenApplication;
import com.zentafen.androiddrive.utils.LogUtils;

/**
 * Location listener for nearcar page.
 *
 */
class NearCarLocationListener extends YCLocationLiener {
    final NearCarActivity activity;

    NearCarLocationListener(NearCarActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceiveLocation(BDLocation location) {
        super.onReceiveLocation(location);
        LatLng target = new LatLng(location.getLatitude(),
                location.getLongitude());
        activity.loadNearCars(target);
        // Updates are stopped as soon as a fix has been used to load cars.
        activity.locationManager.stopLocation();
        // Skipped while locating is true, and also when the fix carries no address string.
        if (!TextUtils.isEmpty(location.getAddrStr()) && !activity.locating) {
            activity.addressText.setText(location.getAddrStr());
            activity.pickupAddress = location.getAddrStr();
            activity.pickupLat = location.getLatitude();
            activity.pickupLng = location.getLongitude();
            LogUtils.logWithCaller("fuck", "===" + activity.pickupAddress +"==lat=="+activity.pickupLat + "==long==" + activity.pickupLng);
        }
        // Refreshed from the application on every fix before it is tested below.
        activity.useDeviceLocation = ZentafenApplication.getInstance().isLocationSameAsShow();
        if(activity.useDeviceLocation && activity.locating) {
            MyLocationData locData = new MyLocationData.Builder()
                    .accuracy(location.getRadius())
                    .direction(100)
                    .latitude(location.getLatitude())
                    .longitude(location.getLongitude()).build();

            activity.baiduMap.setMyLocationData(locData);
            //如果定位到的城市和当前显示的城市一致
            MapStatusUpdate u = MapStatusUpdateFactory
                    .newLatLngZoom(new LatLng(location.getLatitude(),
                            location.getLongitude()), 16);
            activity.baiduMap.animateMapStatus(u);
        }
        // Reset last, so the two checks above see the value the activity set before this fix
        // arrived.
        activity.locating = false;
    }

}
