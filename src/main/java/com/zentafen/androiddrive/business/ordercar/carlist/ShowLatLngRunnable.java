/*
 * Queued form of owner.moveMap: it keeps the point given at construction and moves the map there
 * when run.
 */
package com.zentafen.androiddrive.business.ordercar.carlist;

import com.baidu.mapapi.model.LatLng;

class ShowLatLngRunnable implements Runnable {
    final MapOrderFragment owner;
    private final LatLng point;

    ShowLatLngRunnable(MapOrderFragment mapOrderFragment, LatLng latLng) {
        owner = mapOrderFragment;
        point = latLng;
    }

    @Override
    public void run() {
        owner.moveMap(point);
    }
}
