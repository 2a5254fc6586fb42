/*
 * Applies a car-type spinner pick to the order screen: it updates the selected index, the adapter
 * highlight, the price text and the order's carTypeIds.
 */
package com.zentafen.androiddrive.testDrive.ordercar;

import android.view.View;
import android.widget.AdapterView;

class TimeItemSelectedListener implements AdapterView.OnItemSelectedListener {
    final BaseOrderCarActivity activity;

    TimeItemSelectedListener(BaseOrderCarActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
        this.activity.selectedIndex = pos;
        this.activity.carTypeAdapter.setSelectedPosition(pos);
        this.activity.carTypeAdapter.notifyDataSetChanged();
        this.activity.updatePriceText();
        // carTypeIds takes the adapter's row id as a string, while selectedIndex takes the
        // position; a row with id 7 at position 2 gives "7" and 2.
        this.activity.orderEntity.carTypeIds = String.valueOf(id);
    }

    /**
     * A cleared selection leaves the index, the adapter and the order unchanged.
     */
    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }
}
