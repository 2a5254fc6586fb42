package com.zentafen.androiddrive.business.home;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;

/**
 * Listening to map status change on nearcar activity.
 * This class is not for user to use directly.
 */
class NearCarMapStatusListener implements BaiduMap.OnMapStatusChangeListener {
    final NearCarActivity activity;

    NearCarMapStatusListener(NearCarActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onMapStatusChangeStart(MapStatus mapStatus) {
        //开始拖动
    }

    /**
     * Fires when a drag or animation ends. The car query and the reverse geocode both use the new
     * center, so the pickup follows the map.
     */
    @Override
    public void onMapStatusChangeFinish(MapStatus mapStatus) {
        //拖动结束，重算中心点
        LatLng centerPoint = mapStatus.target;
        activity.loadNearCars(centerPoint);
        //地址逆编码

        activity.geoCoder.reverseGeoCode((new ReverseGeoCodeOption())
                .location(centerPoint));
    }

    @Override
    public void onMapStatusChange(MapStatus mapStatus) {
        //拖动中
    }
}
