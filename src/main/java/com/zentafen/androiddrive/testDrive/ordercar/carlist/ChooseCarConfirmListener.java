package com.zentafen.androiddrive.testDrive.ordercar.carlist;

import android.view.View;

/**
 * Right-button handler. It clears the fragment's selected marker before calling the order view's
 * showListPage.
 */
class ChooseCarConfirmListener implements View.OnClickListener {

        final TestDriveChooseCarFragment fragment;
        ChooseCarConfirmListener(TestDriveChooseCarFragment fragment) {
            this.fragment = fragment;
        }

        @Override
        public void onClick(View v) {
            fragment.selectedMarker = null;
            fragment.getHostActivity().showListPage();
        }
    }
