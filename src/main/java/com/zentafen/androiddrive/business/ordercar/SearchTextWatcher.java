/*
 * Keeps the search screen in step with the input field. Non-empty text shows the result list,
 * search and clear buttons, hides cancel and requests suggestions. Empty text reverses this and
 * clears the results and the empty-state view.
 */
package com.zentafen.androiddrive.business.ordercar;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

class SearchTextWatcher implements TextWatcher {
	final SearchAddressActivity activity;

	SearchTextWatcher(SearchAddressActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		if (s.length() > 0) {
			activity.resultList.setVisibility(View.VISIBLE);
			activity.cancelView.setVisibility(View.GONE);
			activity.searchView.setVisibility(View.VISIBLE);
			activity.clearView.setVisibility(View.VISIBLE);

			// Every change that leaves text in the field sends a new suggestion request for the
			// whole current string.
			activity.suggestionSearch.requestSuggestion(activity.suggestionOption.keyword(s.toString()));
		} else {
			activity.resultList.setVisibility(View.GONE);
			activity.emptyLayout.setVisibility(View.GONE);
			activity.suggestionAdapter.setPoiList(null);
			activity.cancelView.setVisibility(View.VISIBLE);
			activity.searchView.setVisibility(View.GONE);
			activity.clearView.setVisibility(View.GONE);
		}
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

	@Override
	public void afterTextChanged(Editable s) {}
}
