/*
 * Does nothing on click; it is set on a row's inner layout so that taps there are consumed and
 * never select the car.
 */
package com.zentafen.androiddrive.testDrive.ordercar.carlist;

import android.view.View;

class EmptyClickListener implements View.OnClickListener {
        final TestDriveCarListAdapter adapter;

        EmptyClickListener(TestDriveCarListAdapter adapter) {
            this.adapter = adapter;
        }

        @Override
        public void onClick(View v) {
        }
    }
