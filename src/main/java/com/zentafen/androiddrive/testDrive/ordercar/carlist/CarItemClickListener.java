/*
 * Click handler for one car row: it keeps the adapter and the row's DriverInfo, and on click
 * passes that car to the adapter's carListener.
 */
package com.zentafen.androiddrive.testDrive.ordercar.carlist;

import android.view.View;

import com.zentafen.androiddrive.business.ordercar.DriverInfo;

class CarItemClickListener implements View.OnClickListener {

        final TestDriveCarListAdapter adapter;

        private final DriverInfo car;

        CarItemClickListener(TestDriveCarListAdapter adapter, DriverInfo car) {
            this.adapter = adapter;
            this.car = car;
        }

        @Override
        public void onClick(View v) {
            // With no listener set, the click is ignored.
            if (adapter.carListener != null) {
                adapter.carListener.onCarSelected(car);
            }
        }
    }
