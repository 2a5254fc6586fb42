/*
 * Click handler that, when a card is tapped, asks its TestDriveCardBinder to load the stored
 * order, passing along the stored context.
 */
package com.zentafen.androiddrive.testDrive.entry;

import android.content.Context;
import android.view.View;

import com.zentafen.androiddrive.business.home.OrderInfo;

class CardClickListener implements View.OnClickListener {
	final TestDriveCardBinder binder;
	private final Context context;
	private final OrderInfo homeOrder;

	CardClickListener(TestDriveCardBinder binder,Context context,
			OrderInfo homeOrder) {
		this.binder = binder;
		this.context = context;
		this.homeOrder = homeOrder;
	}

	@Override
	public void onClick(View v) {
		binder.loadOrder(context, homeOrder);
	}
}
