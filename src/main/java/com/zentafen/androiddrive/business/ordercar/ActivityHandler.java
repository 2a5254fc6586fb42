/*
 * Android Handler subclass that keeps a reference to the address-selection activity it was created
 * for.
 */
package com.zentafen.androiddrive.business.ordercar;

import android.os.Handler;

class ActivityHandler extends Handler {
	final SelectAddressCommonActivity activity;

	ActivityHandler(SelectAddressCommonActivity activity) {
		this.activity = activity;
	}
}
