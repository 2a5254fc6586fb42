package com.zentafen.androiddrive.business.ordercar.carlist;

import android.view.View;

/**
 * A left button click asks the host activity to show the cancel popup.
 */
class LeftButtonListener implements View.OnClickListener {
    final CarListFragment fragment;
    
            LeftButtonListener(CarListFragment f) {
                fragment = f;
            }

            @Override
            public void onClick(View v) {
                fragment.getHostActivity().showCancelPopup();
            }
        };
