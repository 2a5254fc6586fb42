/*
 * Queued bounce start: when run, it calls startBounce with 1300L on the image view captured at
 * construction.
 */
package com.zentafen.androiddrive.business.ordercar.carlist;

import com.zentafen.androiddrive.view.YCAnimationImageView;

class StartAnimationRunnable implements Runnable {
    final MapOrderFragment owner;
    private final YCAnimationImageView imageView;

    StartAnimationRunnable(MapOrderFragment mapOrderFragment, YCAnimationImageView animationImageView) {
        owner = mapOrderFragment;
        imageView = animationImageView;
    }

    @Override
    public void run() {
        imageView.startBounce(1300L);
    }
}
