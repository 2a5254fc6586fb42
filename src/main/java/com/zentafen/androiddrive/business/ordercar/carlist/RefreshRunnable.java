package com.zentafen.androiddrive.business.ordercar.carlist;

/**
 * Wraps owner.startEntryAnimation so it can be queued as a Runnable.
 */
class RefreshRunnable implements Runnable {
    final MapOrderFragment owner;

    RefreshRunnable(MapOrderFragment mapOrderFragment) {
        owner = mapOrderFragment;
    }

    @Override
    public void run() {
        owner.startEntryAnimation();
    }
}
