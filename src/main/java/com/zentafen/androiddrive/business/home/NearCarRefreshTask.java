package com.zentafen.androiddrive.business.home;

import java.util.ArrayList;

/**
 * Task to refresh near car information.
 * This class is not for user to use directly.
 */
class NearCarRefreshTask implements Runnable {
    /**
     * Carries the showCars arguments so the call can run later. The cars list is held by
     * reference, so later changes to it show up.
     */
    final NearCarActivity activity;
    private final int count;
    private final ArrayList cars;
    private final int maxShow;

    NearCarRefreshTask(NearCarActivity activity, int count, ArrayList cars, int maxShow) {
        this.activity = activity;
        this.count = count;
        this.cars = cars;
        this.maxShow = maxShow;
    }

    @Override
    public void run() {
        activity.showCars(count, cars, maxShow);
    }
}
