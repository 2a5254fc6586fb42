/*
 * Keeps the activity, its car type adapter, the price text and the order's car type in step with
 * the spinner's selection.
 */
package com.zentafen.androiddrive.business.ordercar;

import android.view.View;
import android.widget.AdapterView;

class SpinnerSelectionListener implements AdapterView.OnItemSelectedListener {
    final BaseOrderCarActivity activity;

    SpinnerSelectionListener(BaseOrderCarActivity baseOrderCarActivity) {
        this.activity = baseOrderCarActivity;
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // Position is stored before the price text updates, so updatePriceText can read the new
        // selection.
        this.activity.selectedPosition = position;
        this.activity.carTypeAdapter.setSelectedPosition(position);
        this.activity.carTypeAdapter.notifyDataSetChanged();
        this.activity.updatePriceText();
        // The row id, not the position, becomes carTypeIds; an id of 3 gives "3".
        this.activity.orderEntity.carTypeIds = String.valueOf(id);
    }

    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {
    }
}
