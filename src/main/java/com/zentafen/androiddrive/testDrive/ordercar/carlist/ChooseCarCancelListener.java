package com.zentafen.androiddrive.testDrive.ordercar.carlist;

import android.view.View;

/**
 * Left-button handler; it only asks the order view to show the cancel popup.
 */
class ChooseCarCancelListener implements View.OnClickListener {
        final TestDriveChooseCarFragment fragment;

        ChooseCarCancelListener(TestDriveChooseCarFragment fragment) {
            this.fragment = fragment;
        }

        @Override
        public void onClick(View v) {
            fragment.getHostActivity().showCancelPopup();
        }
    }
