/*
 * Takes a location fix and passes it to handleLocation when the fix's city contains the activity's
 * cityHan.
 */
package com.zentafen.androiddrive.testDrive.ordercar;

import android.text.TextUtils;

import com.baidu.location.BDLocation;
import com.baidu.map.YCLocationLiener;
import com.zentafen.androiddrive.utils.LogUtils;

class CityLocationListener extends YCLocationLiener {
    final BaseOrderCarActivity activity;

    CityLocationListener(BaseOrderCarActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void onReceiveLocation(BDLocation location) {
        super.onReceiveLocation(location);
        // The activity's locationListener is unregistered on the first callback, before the city
        // check, so a fix that fails the check is not retried through that listener.
        this.activity.locationManager.unRegisterYCLocationListener(this.activity.locationListener);
        String cityName = location.getCity();
        // A null or empty city is skipped; activity.cityHan must be non-null, since contains
        // throws on null.
        if (!TextUtils.isEmpty(cityName) && cityName.contains(this.activity.cityHan)) {
            LogUtils.debug(BaseOrderCarActivity.TAG, "开始执行常用地址判断");
            this.activity.handleLocation(location);
        }
    }
}
