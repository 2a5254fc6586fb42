/*
 * Receives fare results for an order screen: a loaded estimate is stored in the activity's
 * priceDetail, then the price text is redrawn.
 */
package com.zentafen.androiddrive.testDrive.ordercar;

import com.zentafen.androiddrive.business.ordercar.price.CarfareActivity;
import com.zentafen.androiddrive.business.ordercar.price.FareEstimate;

class CarfareCallback implements CarfareActivity.FareCallback {
    final BaseOrderCarActivity activity;

    CarfareCallback(BaseOrderCarActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onFareLoaded(FareEstimate fareData) {
    	this.activity.priceDetail = fareData;
        this.activity.updatePriceText();
    }

    @Override
    public void onFareError(int errorCode, String message) {
        // On error, priceDetail keeps its earlier value, so the text is redrawn from the last
        // stored estimate, if any.
        this.activity.updatePriceText();
    }
}
