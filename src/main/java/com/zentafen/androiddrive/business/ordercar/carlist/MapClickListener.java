/*
 * Clears the driver marker selection on a map tap. If a marker is selected and its car's
 * getMaxCount equals DYNAMIC_MODE, it calls owner.onMarkerClick on that marker and drops the
 * selection. POI taps are not consumed.
 */
package com.zentafen.androiddrive.business.ordercar.carlist;

import android.os.Bundle;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapPoi;
import com.baidu.mapapi.model.LatLng;
import com.zentafen.androiddrive.business.ordercar.DriverInfo;

class MapClickListener implements BaiduMap.OnMapClickListener {
    final MapOrderFragment owner;

    MapClickListener(MapOrderFragment mapOrderFragment) {
        owner = mapOrderFragment;
    }

    @Override
    public boolean onMapPoiClick(final MapPoi mapPoi) {
        return false;
    }

    @Override
    public void onMapClick(final LatLng latLng) {
        // 点击地图时熄灭选中的司机点
        if (null != owner.selectedMarker) {
            final Bundle bundle = owner.selectedMarker.getExtraInfo();
            // This expects the marker's extra info Bundle to hold the DriverInfo under the key
            // data.
            final DriverInfo car = (DriverInfo) bundle.getSerializable("data");
            if (car.getMaxCount() == MapOrderFragment.DYNAMIC_MODE) {
                owner.onMarkerClick(owner.selectedMarker);
                owner.selectedMarker = null;
            }
        }
    }
}
