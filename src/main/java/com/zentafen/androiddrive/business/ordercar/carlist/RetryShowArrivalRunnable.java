package com.zentafen.androiddrive.business.ordercar.carlist;

class RetryShowArrivalRunnable implements Runnable {
    final MapOrderFragment owner;
    /**
     * Holds the animation duration passed back to showArrival.
     */
    private final int position;

    RetryShowArrivalRunnable(MapOrderFragment owner, int position) {
        this.owner = owner;
        this.position = position;
    }

    @Override
    public void run() {
        owner.showArrival(null, position);
    }
}
