/*
 * Keeps the fragment in step with the car-type gallery. On each selection it stores the position,
 * highlights that item in the adapter, redraws the fare line and records the adapter's row id as
 * the order's car type.
 */
package com.zentafen.androiddrive.business.ordercar.flight;

import android.view.View;
import android.widget.AdapterView;

/*default*/ class CarTypeItemSelectedListener implements AdapterView.OnItemSelectedListener {

    final BaseOrderCarFragment fragment;

    CarTypeItemSelectedListener(BaseOrderCarFragment fragment){
        this.fragment = fragment;
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // This must be set before updateCarfareText, which reads the item at selectedPosition.
        fragment.selectedPosition = position;
        fragment.carTypeAdapter.setSelectedPosition(position);
        fragment.carTypeAdapter.notifyDataSetChanged();
        fragment.updateCarfareText();
        fragment.orderEntity.carTypeIds = id+"";
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }
}
