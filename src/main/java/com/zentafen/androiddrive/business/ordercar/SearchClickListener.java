/*
 * Search-button handler that trims the input. Empty input only shows a prompt toast; otherwise it
 * calls DialogFacade.showToast and starts a POI search for the keyword.
 */
package com.zentafen.androiddrive.business.ordercar;

import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.zentafen.androiddrive.utils.DialogFacade;

class SearchClickListener implements View.OnClickListener {
	final SearchAddressActivity activity;

	SearchClickListener(SearchAddressActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		String keyStr = activity.searchInput.getText().toString().trim();
		if (TextUtils.isEmpty(keyStr)) {
			Toast.makeText(activity.getApplicationContext(), "请输入有效字符", Toast.LENGTH_SHORT).show();
			return;
		}
		DialogFacade.showToast(activity, "");
		activity.searchPoi(keyStr);
	}
}
