/*
 * Confirms the invoice-content choice by returning the item at selectedIndex as the
 * "selected_content" extra with RESULT_OK, then always finishes the screen.
 */
package com.zentafen.androiddrive.my.invoice;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

class InvoiceContentConfirmListener implements View.OnClickListener {

	final InvoiceContentActivity activity;

	InvoiceContentConfirmListener(InvoiceContentActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View view) {
		// With an empty list or an index past the end no result is set, but finish below still
		// closes the screen.
		if (activity.items.size() > 0 && activity.items.size() > activity.selectedIndex) {
			InvoiceContentActivity.ContentItem item = (InvoiceContentActivity.ContentItem) activity.items.get(activity.selectedIndex);
			String content = item.content;
			Intent intent = new Intent();
			intent.putExtra("selected_content", content);
			activity.setResult(Activity.RESULT_OK, intent);
		}

		activity.finish();
	}

}
