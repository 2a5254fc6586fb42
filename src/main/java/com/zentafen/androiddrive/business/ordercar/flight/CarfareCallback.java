/*
 * Receives the remote fare estimate started by refreshPrice. A result is stored and the fare line
 * redrawn; an error only redraws, so carfareInfo stays null and the line shows just the currency
 * sign.
 */
package com.zentafen.androiddrive.business.ordercar.flight;

import com.zentafen.androiddrive.business.ordercar.price.CarfareActivity;
import com.zentafen.androiddrive.business.ordercar.price.FareEstimate;

/*default*/ class CarfareCallback implements CarfareActivity.FareCallback {

    final  BaseOrderCarFragment fragment;

    CarfareCallback(BaseOrderCarFragment fragment){
        this.fragment =fragment;
    }

    @Override
    public void onFareLoaded(FareEstimate fareEstimate) {
        fragment.carfareInfo = fareEstimate;
        fragment.updateCarfareText();
    }

    @Override
    public void onFareError(int errorCode, String errorMessage) {
        fragment.updateCarfareText();
    }
}
