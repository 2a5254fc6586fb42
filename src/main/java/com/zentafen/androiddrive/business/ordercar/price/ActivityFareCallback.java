/*
 * Receives fare-estimate results for CarfareActivity. A loaded estimate is stored on the activity
 * before it is rendered, so later car-type taps can redraw it.
 */
package com.zentafen.androiddrive.business.ordercar.price;

class ActivityFareCallback implements CarfareActivity.FareCallback {
    final CarfareActivity activity;

    ActivityFareCallback(CarfareActivity carfareActivity) {
        this.activity = carfareActivity;
    }

    @Override
    public void onFareLoaded(FareEstimate fareEstimate) {
        activity.fareEstimate = fareEstimate;
        activity.showFareEstimate(fareEstimate);
    }

    @Override
    public void onFareError(int statusCode, String response) {

    }
}
