/*
 * Card variant that, after the parent's setup, hides the more button and applies a white
 * background, gray label and icon backgrounds, and black text.
 */
package com.zentafen.androiddrive.bus.order.card;

import android.content.Context;

import com.zentafen.androiddrive.R;

public class BusMsgItemView extends BusMsgCenterView {
	public BusMsgItemView(Context context) {
		super(context);
		// This private initViews does not override the parent's private one, so both run: the
		// parent's first, then this one.
		initViews();
	}

	private void initViews() {
		setMoreClickListener(null);
		setBackgroundColor(0xffffffff);
		businessType.setBackgroundResource(R.drawable.bg_gray_edge_ellipsoid);
		iconLayout.setBackgroundResource(R.color.cor_dcdcdc);
		setServiceTypeIcon(R.drawable.home_service_tyep_icon_black);
		applyTextColors();
}
}
