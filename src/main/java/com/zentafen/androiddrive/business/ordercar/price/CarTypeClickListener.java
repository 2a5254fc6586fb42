/*
 * Handles a tap on one car-type item. It hides every selection underline, shows the tapped item's
 * underline, and redraws the stored estimate for the new selection.
 */
package com.zentafen.androiddrive.business.ordercar.price;

import android.view.View;

class CarTypeClickListener implements View.OnClickListener {
    private final View itemView;
    final CarfareActivity activity;

    CarTypeClickListener(CarfareActivity carfareActivity, View view) {
        this.activity = carfareActivity;
        this.itemView = view;
    }

    @Override
    public void onClick(View v) {
        for (View carView : activity.carTypeViews) {
            carView.setVisibility(View.GONE);
        }

        itemView.setVisibility(View.VISIBLE);
        // The tag is the item's position, set when showCarTypes built it, so selectedIndex follows
        // the order of carTypes.
        activity.selectedIndex = (Integer) itemView.getTag();
        activity.showFareEstimate(activity.fareEstimate);
    }
}
