package com.zentafen.androiddrive.common;

import android.view.View;

/**
 * The share button a page in a frame asked for: a tap hides it again and shares what the page
 * asked to share (its stored parameters, no longer marked as from a frame).
 */
class CloseClickListener implements View.OnClickListener {

	final CommonWebViewActivity activity;

	CloseClickListener(CommonWebViewActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View view) {
		activity.dispatchCommand(activity.shareParams);
	}
}
