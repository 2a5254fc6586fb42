/*
 * Copies geocoder results back into NearCarActivity. Both callbacks write the address text and the
 * pickup address, latitude and longitude fields, so whichever result arrives last sets them. The
 * reverse callback also checks whether the resolved city contains
 * ZentafenApplication.getShowHan(). When it does not, it raises a toast once, using the activity's
 * cityChanged flag as the latch.
 */
package com.zentafen.androiddrive.business.home;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.zentafen.androiddrive.ZentafenApplication;
import com.zentafen.androiddrive.utils.LogUtils;

/**
 * Listener added to inner GeoCoder member in NearCarActivity.
 * This class is not for user to use directly.
 */
class NearCarGeoCodeListener implements OnGetGeoCoderResultListener {
    final NearCarActivity activity;

    NearCarGeoCodeListener(NearCarActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
        //获取位置经纬度信息
        LatLng target = result.getLocation();

        // A reverse result without a location leaves the address text, the pickup fields and the
        // city flags unchanged.
        if (target != null) {
            activity.addressText.setText(result.getAddress());
            activity.pickupAddress = result.getAddress();
            activity.pickupLat = target.latitude;
            activity.pickupLng = target.longitude;
            //获得地址的北京那么的城市名
            ReverseGeoCodeResult.AddressComponent address = result.getAddressDetail();

            // Recomputed on every reverse result: true when the city name lacks getShowHan(),
            // false when it contains it.
            activity.pendingCityPick = !address.city.contains(ZentafenApplication.getShowHan());
            // cityChanged is set here and never cleared in this class, so while it stays true the
            // toast shows at most once.
            if (activity.pendingCityPick && !activity.cityChanged) {
                activity.cityChanged = true;
                activity.showToast(String.format("您查看的位置移出%s啦", ZentafenApplication.getShowHan()));
            }

        }
    }

    /**
     * 编码查询结果返回函数
     *
     * @param result 编码查询结果
     */
    @Override
    public void onGetGeoCodeResult(GeoCodeResult result) {
        // Writes the same four fields as the reverse callback, but with no location check and no
        // city comparison.
        activity.addressText.setText(result.getAddress());
        activity.pickupAddress = result.getAddress();
        activity.pickupLat = result.getLocation().latitude;
        activity.pickupLng = result.getLocation().longitude;
        LogUtils.logWithCaller("fuck", "===" + activity.pickupAddress +"==lat=="+activity.pickupLat + "==long==" + activity.pickupLng);
    }

}
