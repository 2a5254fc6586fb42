/*
 * Keeps the fragment in step with the car type gallery: the new position drives selectedIndex and
 * the adapter's highlight, the fare is redrawn for that car type, and the row id the adapter
 * reports is stored as the order's car type id.
 */
package com.zentafen.androiddrive.business.ordercar.train;

import android.view.View;
import android.widget.AdapterView;

class CarfareItemSelectedListener implements AdapterView.OnItemSelectedListener {
    final BaseOrderCarFragment mFragment;

    CarfareItemSelectedListener(BaseOrderCarFragment fragment) {
        this.mFragment = fragment;
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        this.mFragment.selectedIndex = position;
        this.mFragment.orderAdapter.setSelectedPosition(position);
        this.mFragment.orderAdapter.notifyDataSetChanged();
        this.mFragment.updateCarfareDisplay();
        this.mFragment.orderEntity.carTypeIds = id+"";
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }
}
