/*
 * Delayed retry posted by showArrival when no car position exists yet; it calls showArrival again
 * with no position and the same duration.
 */
package com.zentafen.androiddrive.business.ordercar.carlist;

class RetryShowArrivalRunnable implements Runnable {
    final MapOrderFragment owner;
    private final int duration;

    RetryShowArrivalRunnable(MapOrderFragment owner, int duration) {
        this.owner = owner;
        this.duration = duration;
    }

    @Override
    public void run() {
        owner.showArrival(null, duration);
    }
}
