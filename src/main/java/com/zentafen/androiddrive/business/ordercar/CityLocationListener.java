/*
 * Takes one location fix for the order screen and applies it only when the fix lies in the
 * activity's current city.
 */
package com.zentafen.androiddrive.business.ordercar;

import android.text.TextUtils;

import com.baidu.location.BDLocation;
import com.baidu.map.YCLocationLiener;
import com.zentafen.androiddrive.utils.LogUtils;

class CityLocationListener extends YCLocationLiener {
    final BaseOrderCarActivity activity;

    CityLocationListener(BaseOrderCarActivity baseOrderCarActivity) {
        this.activity = baseOrderCarActivity;
    }

    @Override
    public void onReceiveLocation(BDLocation location) {
        super.onReceiveLocation(location);
        // The activity's locationListener is unregistered on the first callback, so the location
        // is taken once.
        this.activity.locationManager.unRegisterYCLocationListener(this.activity.locationListener);
        String cityName = location.getCity();
        // An empty city, or one whose name doesn't contain cityHanName, is ignored and the address
        // is left unchanged.
        if (!TextUtils.isEmpty(cityName) && cityName.contains(this.activity.cityHanName)) {
            LogUtils.debug(BaseOrderCarActivity.TAG, "开始执行常用地址判断");
            this.activity.applyLocation(location);
        }
    }
}
