/*
 * Toggles one car type row in the filter list. The adapter's filter helper decides whether the
 * toggle is allowed, and the new checked ids go to the adapter's selection listener when one is
 * set.
 */
package com.zentafen.androiddrive.business.ordercar;

import android.view.View;
import android.widget.Toast;

import com.zentafen.androiddrive.R;
import com.zentafen.androiddrive.business.model.CarTypeItem;

class CarTypeToggleListener implements View.OnClickListener {
    final CarTypeFilterAdapter adapter;
    private final CarTypeItem carTypeItem;

    CarTypeToggleListener(CarTypeFilterAdapter carTypeFilterAdapter, CarTypeItem carTypeItem) {
        this.adapter = carTypeFilterAdapter;
        this.carTypeItem = carTypeItem;
    }

    @Override
    public void onClick(View view) {
        boolean toCheck = !this.carTypeItem.isChecked();
        // canToggle is asked about the target state before anything changes; when it refuses, the
        // item stays as it was and the tip toast is shown instead.
        if (this.adapter.filterHelper.canToggle(toCheck)) {
            this.carTypeItem.setChecked(toCheck);
            this.adapter.notifyDataSetChanged();
            // The change is written into the adapter's shared filterState after the list has been
            // told to redraw.
            this.adapter.filterHelper.applyCheck(this.carTypeItem, this.adapter.filterState);
            if (this.adapter.selectionListener != null) {
                this.adapter.selectionListener.onSelectionChanged(this.adapter.filterHelper.getCheckedIds());
                return;
            }
            return;
        }
        Toast.makeText(this.adapter.context, this.adapter.context.getString(R.string.car_type_check_tip), Toast.LENGTH_SHORT).show();
    }
}
