/*
 * Reacts when the picker's map stops moving. Unless isMapDragging marks the move as programmatic,
 * it reverse-geocodes the new centre so the address list is rebuilt. It then checks whether the
 * centre sits on the last known location and refreshes the locate button. On the first finish,
 * geocoding is skipped for an end-address picker with no passed address, or when location failed
 * and no address was passed.
 */
package com.zentafen.androiddrive.business.ordercar;

import android.view.View;

import com.baidu.location.BDLocation;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.DistanceUtil;
import com.zentafen.androiddrive.utils.LogUtils;

/**
 * 地图状态监听
 */
class MapStatusListener implements BaiduMap.OnMapStatusChangeListener {
    final SelectAddressCommonActivity activity;

    MapStatusListener(SelectAddressCommonActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onMapStatusChangeStart(MapStatus mapStatus) {

        LogUtils.debug(SelectAddressCommonActivity.LOG_TAG, "onMapStatusChangeStart");
    }


    @Override
    public void onMapStatusChangeFinish(MapStatus mapStatus) {

        LogUtils.debug(SelectAddressCommonActivity.LOG_TAG, "onMapStatusChangeFinish");

        activity.topLayout.setVisibility(View.GONE);

        // isMapDragging is set before programmatic moves such as a list tap. It is consumed here
        // once, so only the next finished move skips geocoding.
        if (!activity.isMapDragging) {
            if (activity.isFirstAnimate) {
                activity.isFirstAnimate = false;
                // isFirstAnimate is cleared before these early returns, so every later finish
                // geocodes normally.
                if (!activity.isStart && activity.addressEntity == null) {
                    // 第一次进来不是起点，且不带历史数据, 放弃反解析结果
                    return;
                } else {
                    if (activity.addressEntity == null && activity.locateFailed) {
                        return;
                    }
                }
            }
            // 调用逆地理编码
            activity.reverseGeocode(mapStatus.target);
        } else {
            activity.isMapDragging = false;
        }

        // The drag hint stays visible only while isFirstAnimate is still set, which happens when
        // the first finish arrives during a flagged programmatic move.
        if (!activity.isFirstAnimate) {
            activity.dragMapTipLayout.setVisibility(View.GONE);
        }

        // isLocating is recomputed on every finish. It is true only when the centre is under 10
        // metres from the last known location: e.g. 7 m sets it, and 12 m leaves it false.
        activity.isLocating = false;

        BDLocation bdLocation = activity.locationManager.getLastKnownLocation();
        if (bdLocation != null) {
            double distance = DistanceUtil.getDistance(new LatLng(bdLocation.getLatitude(), bdLocation.getLongitude()), mapStatus.target);
            if (distance < 10) {
                activity.isLocating = true;
                MyLocationData myLocationData = new MyLocationData.Builder()
                        .accuracy(bdLocation.getRadius()).direction(100).latitude(bdLocation.getLatitude())
                        .longitude(bdLocation.getLongitude()).build();
                activity.baiduMap.setMyLocationData(myLocationData);
            }
        }
        // Runs on every finish, including after a flagged move, so the button always reflects the
        // new isLocating.
        activity.updateLocateButton();
    }

    @Override
    public void onMapStatusChange(MapStatus mapStatus) {
        LogUtils.debug(SelectAddressCommonActivity.LOG_TAG, "onMapStatusChange");

    }
}
