/*
 * Defers building the car-type strip until the scroll view has been laid out, because item widths
 * come from its measured width. It unregisters itself first, so the strip is built once.
 */
package com.zentafen.androiddrive.business.ordercar.price;

import android.view.ViewTreeObserver;

class CarTypeLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
    final CarfareActivity activity;

    CarTypeLayoutListener(CarfareActivity carfareActivity) {
        this.activity = carfareActivity;
    }

    @Override
    public void onGlobalLayout() {
        activity.itemsScroll.getViewTreeObserver().removeGlobalOnLayoutListener(this);
        activity.showCarTypes(activity.carTypes);
    }
}
