/*
 * Receives fare lookup results for the order screen; a loaded fare is stored on the activity
 * before the price text is refreshed.
 */
package com.zentafen.androiddrive.business.ordercar;

import com.zentafen.androiddrive.business.ordercar.price.CarfareActivity;
import com.zentafen.androiddrive.business.ordercar.price.FareEstimate;

class CarfareCallback implements CarfareActivity.FareCallback {
    final BaseOrderCarActivity activity;

    CarfareCallback(BaseOrderCarActivity baseOrderCarActivity) {
        this.activity = baseOrderCarActivity;
    }

    @Override
    public void onFareLoaded(FareEstimate fare) {
        this.activity.priceEstimate = fare;
        this.activity.updatePriceText();
    }

    @Override
    public void onFareError(int request_code, String error) {
        // On error priceEstimate is left unchanged, so the text is redrawn from the last fare.
        this.activity.updatePriceText();
    }
}
