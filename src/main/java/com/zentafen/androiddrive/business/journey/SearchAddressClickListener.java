/*
 * Click handler that opens the address search page, built by createIntentWithOptions from the
 * activity, true, 1 and the app-wide search keyword, and waits for its answer under request code
 * 0.
 */
package com.zentafen.androiddrive.business.journey;

import android.content.Intent;
import android.view.View;

import com.zentafen.androiddrive.ZentafenApplication;
import com.zentafen.androiddrive.business.ordercar.SearchAddressActivity;

class SearchAddressClickListener implements View.OnClickListener {
    final SelectLocActivity activity;

    SearchAddressClickListener(final SelectLocActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(final View view) {
        final Intent intent;
        intent = SearchAddressActivity.createIntentWithOptions(activity, true, 1, ZentafenApplication.getInstance().getSearchKeyword());
        this.activity.startActivityForResult(intent, 0);
    }
}
