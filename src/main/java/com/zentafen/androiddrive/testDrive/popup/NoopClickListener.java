/*
 * Click handler with an empty body, used for the decline button of the cancel dialog; its popup
 * reference is never read.
 */
package com.zentafen.androiddrive.testDrive.popup;

import android.view.View;

class NoopClickListener implements View.OnClickListener {
	final JourneyMorePopup popup;

	NoopClickListener(JourneyMorePopup popup) {
		this.popup = popup;
	}

	@Override
	public void onClick(View v) {
	}
}
