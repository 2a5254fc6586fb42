/*
 * Reports a tap on a swiped address row's right-hand action area to the adapter's action listener,
 * together with the row's index.
 */
package com.zentafen.androiddrive.business.address;

import android.view.View;

class AddressItemClickListener implements View.OnClickListener {

	private final int position;
	final FavouriteAddressAdapter adapter;

	AddressItemClickListener(FavouriteAddressAdapter adapter,int position) {
		
		this.adapter = adapter;
		this.position = position;
	}

	@Override
	public void onClick(View v) {
		if (adapter.actionListener != null) {
			// The list's header view count is subtracted from the stored position before it is
			// passed on, and nothing is reported when no action listener is set.
			adapter.actionListener.onActionClick(v, position-adapter.activity.addressList.getHeaderViewsCount());
		}
	}

}
