/*
 * Receives the fare estimate result for BaseOrderCarFragment: success stores the estimate and
 * redraws, while an error only redraws, leaving the estimate null as requestCarfare cleared it, so
 * the bare "¥" stays shown.
 */
package com.zentafen.androiddrive.business.ordercar.train;

import com.zentafen.androiddrive.business.ordercar.price.CarfareActivity;
import com.zentafen.androiddrive.business.ordercar.price.FareEstimate;

class CarfareCallback implements CarfareActivity.FareCallback {
    final BaseOrderCarFragment mFragment;

    CarfareCallback(BaseOrderCarFragment fragment) {
        this.mFragment = fragment;
    }

    @Override
    public void onFareLoaded(FareEstimate estimate) {
        this.mFragment.estimate = estimate;
        this.mFragment.updateCarfareDisplay();
    }

    @Override
    public void onFareError(int errorCode, String message) {
        this.mFragment.updateCarfareDisplay();
    }
}
