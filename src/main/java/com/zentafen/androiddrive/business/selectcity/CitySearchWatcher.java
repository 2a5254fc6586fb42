/*
 * Drives the city search: each text change goes to the adapter's filter, and the headers and side
 * bar are hidden while the box has text and shown again once it is emptied.
 */
package com.zentafen.androiddrive.business.selectcity;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;

class CitySearchWatcher implements TextWatcher {
    final SelectCityZCActivity activity;

    CitySearchWatcher(SelectCityZCActivity activity) {
        this.activity = activity;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start,
                                  int count, int after) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        if (TextUtils.isEmpty(s)) {
            // Clearing the flag first lets the next typed character hide the headers again.
            activity.headersHidden = false;
            activity.showHeaders();
        } else {
            activity.hideHeaders();
        }
    }

    @Override
    public void onTextChanged(CharSequence s, int start,
                              int before, int count) {
        activity.cityAdapter.getFilter().filter(s);
    }
}
