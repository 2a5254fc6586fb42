/*
 * Turns a tap on a row's swipe-revealed action view into a delete request: it looks up the entry
 * by row position in the activity's adapter and passes it to deleteAddress.
 */
package com.zentafen.androiddrive.business.address;

import android.view.View;

import com.zentafen.androiddrive.adapter.ActionAdapter;
import com.zentafen.androiddrive.business.model.AddressEntity;

class DeleteClickListener implements ActionAdapter.OnActionClickListener {
	final FavouriteAddressActivity activity;
	DeleteClickListener(FavouriteAddressActivity activity) {
		this.activity = activity;
	}
	@Override
	public void onActionClick(View view, int position) {
		AddressEntity address = activity.adapter.getAddress(position);
		activity.deleteAddress(address);
	}
}
