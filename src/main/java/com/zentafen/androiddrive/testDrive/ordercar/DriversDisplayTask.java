/*
 * Delayed task posted by NearbyDriversCallback that draws the given driver positions as map
 * markers, reading mapFragment only when it runs.
 */
package com.zentafen.androiddrive.testDrive.ordercar;

import java.util.ArrayList;

/**
 * 延迟任务 - 在地图上显示司机的位置
 */
class DriversDisplayTask implements Runnable {

    final NearbyDriversCallback owner;
    private final ArrayList drivers;

    DriversDisplayTask(NearbyDriversCallback owner, ArrayList drivers) {
        this.owner = owner;
        this.drivers = drivers;
    }

    @Override
    public void run() {
        // Map exceptions are printed and dropped.
        try {
            owner.activity.mapFragment.showCarMarkers(drivers);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
