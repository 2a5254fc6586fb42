package com.zentafen.androiddrive.testDrive.entry;

import android.content.Context;
import android.view.View;

import com.zentafen.androiddrive.business.home.OrderInfo;

/**
 * Click handler for cards awaiting dispatch or confirmation. It loads the order captured at bind
 * time and opens its page.
 */
class CardClickListener implements View.OnClickListener {
	final TestDriveCardBinder binder;
	private final Context context;
	private final OrderInfo homeOrder;

	CardClickListener(TestDriveCardBinder paramMessageOrderAdapter,Context context,
			OrderInfo homeOrder2) {
		binder = paramMessageOrderAdapter;
		this.context = context;
		homeOrder = homeOrder2;
	}

	@Override
	public void onClick(View paramView) {
		// Delegates to the binder, so its readiness check and request cancellation apply.
		binder.loadOrder(context, homeOrder);
	}
}
