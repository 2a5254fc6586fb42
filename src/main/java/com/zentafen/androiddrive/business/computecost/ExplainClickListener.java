/*
 * Opens the pricing explanation in CommonWebViewActivity when the title bar's right button is
 * tapped, passing the address from buildExplainUrl as "url" and a fixed title as "title".
 */
package com.zentafen.androiddrive.business.computecost;

import android.content.Intent;
import android.view.View;

import com.zentafen.androiddrive.common.CommonWebViewActivity;

class ExplainClickListener implements android.view.View.OnClickListener {
	final ComputeCostActivity activity;

	ExplainClickListener(ComputeCostActivity activity) {

		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		// Reaches the package-private buildExplainUrl and the protected entity because this class
		// is in the same package.
		String url = activity.buildExplainUrl(activity.entity);
		Intent intent = new Intent(activity, CommonWebViewActivity.class);
		intent.putExtra("url", url);
		intent.putExtra("title", "详细计价说明");
		activity.startActivity(intent);
	}
}
