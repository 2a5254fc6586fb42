/*
 * Handles taps on the title bar's back image: it closes open dialogs, steps back through the web
 * view's history, and only when no history is left clears launchedFromWeb and finishes the
 * activity.
 */
package com.zentafen.androiddrive.business.found;

import android.view.View;

import com.zentafen.androiddrive.utils.DialogFacade;

class BackClickListener implements View.OnClickListener {

	final FoundWebViewActivity activity;

	BackClickListener(FoundWebViewActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {

		DialogFacade.dismissAllDialogs();
		if ((this.activity.webView.canGoBack())) {
			this.activity.webView.goBack();
			return;
		}
		FoundWebViewActivity.launchedFromWeb = false;
		this.activity.finish();
	}
}
