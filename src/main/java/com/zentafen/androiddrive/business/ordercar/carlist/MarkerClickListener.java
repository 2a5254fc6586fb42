/*
 * Keeps at most one driver marker selected. Tapping a different marker first passes the current
 * one to owner.onMarkerClick, then passes the tapped one. Tapping the selected marker again passes
 * it once more and clears selectedMarker. arrivalMarker taps are ignored, and every tap is
 * consumed by returning true.
 */
package com.zentafen.androiddrive.business.ordercar.carlist;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.Marker;

class MarkerClickListener implements BaiduMap.OnMarkerClickListener {
    final MapOrderFragment owner;

    MarkerClickListener(MapOrderFragment mapOrderFragment) {
        owner = mapOrderFragment;
    }

    @Override
    public boolean onMarkerClick(final Marker marker) {
        // 忽略 arrivalMarker 的点击事件
        if (marker != owner.arrivalMarker) {
            // 先熄灭之前选中的司机点
            if (null != owner.selectedMarker && owner.selectedMarker != marker) {
                owner.onMarkerClick(owner.selectedMarker);
            }

            final boolean unselect = owner.selectedMarker == marker;
            owner.selectedMarker = marker;

            owner.onMarkerClick(owner.selectedMarker);
            if (unselect) {
                owner.selectedMarker = null;
            }
        }

        return true;
    }
}
