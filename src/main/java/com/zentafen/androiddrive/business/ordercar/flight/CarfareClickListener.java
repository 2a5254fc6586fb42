package com.zentafen.androiddrive.business.ordercar.flight;

import android.view.View;

/*default*/ class CarfareClickListener implements View.OnClickListener {


    final  BaseOrderCarFragment fragment;

    CarfareClickListener(BaseOrderCarFragment fragment){
        this.fragment = fragment;
    }

    /**
     * Tapping the fare area opens the cost breakdown via showComputeCost.
     */
    @Override
    public void onClick(View view) {
        fragment.showComputeCost();
    }
}
