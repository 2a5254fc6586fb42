/*
 * Runnable posted after a card collapses; its run method does nothing.
 */
package com.zentafen.androiddrive.testDrive.computecost;

class NoOpRunnable implements Runnable {
    final ItemExpandCallback parent;

    NoOpRunnable(ItemExpandCallback callback) {
        this.parent = callback;
    }

    @Override
    public void run() {
    }
}
