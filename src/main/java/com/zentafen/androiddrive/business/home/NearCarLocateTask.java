package com.zentafen.androiddrive.business.home;

import com.baidu.mapapi.model.LatLng;

/**
 * Task to locating map.
 * This class is not for user to use directly.
 */
class NearCarLocateTask implements Runnable {
    final NearCarActivity activity;
    private final LatLng target;

    NearCarLocateTask(NearCarActivity activity, LatLng target) {
        this.activity = activity;
        this.target = target;
    }

    /**
     * The target is fixed at construction, so the map animation can be posted and run later.
     */
    @Override
    public void run() {
        activity.animateTo(target, 2000, 16);
    }
}
