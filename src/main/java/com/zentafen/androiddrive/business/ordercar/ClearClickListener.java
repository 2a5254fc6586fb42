/*
 * Clear-button handler that empties the search field and resets the suggestion adapter to an empty
 * list.
 */
package com.zentafen.androiddrive.business.ordercar;

import android.view.View;

class ClearClickListener implements View.OnClickListener {
	final SearchAddressActivity activity;

	ClearClickListener(SearchAddressActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.searchInput.setText("");
		activity.suggestionAdapter.setPoiList(null);
	}
}
