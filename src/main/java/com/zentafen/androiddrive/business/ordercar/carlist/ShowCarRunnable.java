/*
 * Delayed step from showCarMarkers that adds one prepared car view to the overlay layer, shows it,
 * and starts its frame animation.
 */
package com.zentafen.androiddrive.business.ordercar.carlist;

import android.graphics.drawable.AnimationDrawable;
import android.view.View;
import android.widget.ImageView;

class ShowCarRunnable implements Runnable {
    final MapOrderFragment owner;
    private final ImageView carView;

    ShowCarRunnable(MapOrderFragment owner, ImageView carView) {
        this.owner = owner;
        this.carView = carView;
    }

    @Override
    public void run() {
        // Does nothing once the fragment has switched to DYNAMIC_MODE, whose setMode already
        // emptied the layer.
        if (owner.mode == MapOrderFragment.STATIC_MODE) {
            owner.overlayLayout.addView(carView);
            if (owner.carLoadingView != null) {
                // A newly added child draws on top, so the loading text is raised again to stay
                // visible over the cars.
                owner.overlayLayout.bringChildToFront(owner.carLoadingView);
            }
            carView.setVisibility(View.VISIBLE);
            ((AnimationDrawable) carView.getDrawable()).start();
        }
    }
}
