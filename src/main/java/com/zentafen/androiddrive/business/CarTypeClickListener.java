/*
 * Toggles one car type's check mark on tap, but only if the selector allows it; otherwise it shows
 * the car_type_check_tip toast.
 */
package com.zentafen.androiddrive.business;

import android.view.View;
import android.widget.Toast;

import com.zentafen.androiddrive.R;
import com.zentafen.androiddrive.business.model.CarTypeItem;

class CarTypeClickListener implements View.OnClickListener {

	private final CarTypeItem item;
	final CarTypeAdapter adapter;

	CarTypeClickListener(CarTypeAdapter adapter, CarTypeItem item) {
		this.adapter = adapter;
		this.item = item;
	}

	@Override
	public void onClick(View v) {
		boolean selected = !item.isChecked();
		if(adapter.selector.canToggle(selected)) {
			item.setChecked(selected);
			adapter.notifyDataSetChanged();
			// Either this call or the rebind in getView sees the change first and updates the
			// selection; the other then finds no difference and does nothing.
			adapter.selector.applyCheck(item, adapter.listener);
			
		} else {
			Toast.makeText(adapter.context, adapter.context
					.getString(R.string.car_type_check_tip),
					Toast.LENGTH_SHORT).show();
		}
	}
}
