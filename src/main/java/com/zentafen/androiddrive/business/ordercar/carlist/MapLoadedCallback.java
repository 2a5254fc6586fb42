/*
 * Once the Baidu map finishes loading, stores its projection on the owner, which showCarMarkers
 * and showArrival need before they place anything.
 */
package com.zentafen.androiddrive.business.ordercar.carlist;

import com.baidu.mapapi.map.BaiduMap;

class MapLoadedCallback implements BaiduMap.OnMapLoadedCallback {
    final MapOrderFragment owner;

    MapLoadedCallback(MapOrderFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onMapLoaded() {
        owner.projection = owner.baiduMap.getProjection();
    }
}
