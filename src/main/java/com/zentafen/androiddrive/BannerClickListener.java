/*
 * Opens FoundWebViewActivity for the home banner, passing the url and title of the fragment's
 * current DiscoveryEntry as extras.
 */
package com.zentafen.androiddrive;

import android.content.Intent;
import android.view.View;

import com.zentafen.androiddrive.business.found.FoundWebViewActivity;

class BannerClickListener implements View.OnClickListener {
	private final MainActivity activity;
	final SpecialCarFragment fragment;

	BannerClickListener(SpecialCarFragment fragment, MainActivity activity) {
		this.fragment = fragment;
		this.activity = activity;
	}

	@Override
	public void onClick(View view) {
		// specialCarInfo is read at click time; showBanner attaches this listener only after it
		// has set an entry whose url passes the empty check.
		Intent intent = new Intent(activity, FoundWebViewActivity.class);
		intent.putExtra("url", fragment.specialCarInfo.url);
		intent.putExtra("title", fragment.specialCarInfo.title);
		fragment.startActivity(intent);
	}
}
