/*
 * Opens the discovery page in FoundWebViewActivity with the last shown city added to its URL,
 * after logging an hp_discover event.
 */
package com.zentafen.androiddrive;

import android.content.Intent;
import android.view.View;

import com.umeng.analytics.MobclickAgent;
import com.zentafen.androiddrive.business.found.FoundWebViewActivity;

class FoundBannerClickListener implements View.OnClickListener {
	private final MainActivity activity;
	final SpecialCarFragment fragment;

	FoundBannerClickListener(SpecialCarFragment fragment, MainActivity activity) {
		this.fragment = fragment;
		this.activity = activity;
	}

	@Override
	public void onClick(View view) {

		MobclickAgent.onEvent(activity, "hp_discover");
		Intent intent = new Intent(activity, FoundWebViewActivity.class);
		// The city is appended with a literal "&city=", so a discoveryUrl of "page?a=1" and a
		// short name "xy" give "page?a=1&city=xy".
		intent.putExtra("url", (new StringBuilder())
				.append(fragment.specialCarInfo.discoveryUrl)
				.append("&city=")
				.append(ZentafenApplication.getLastShowShort())
				.toString());
		intent.putExtra("title", fragment.specialCarInfo.title);
		fragment.startActivity(intent);
	}
}
