/*
 * A MessageCenterView restyled after the parent constructor: no more-button listener, a white
 * background, gray edge and icon backgrounds, a black service icon and reset text colors.
 */
package com.zentafen.androiddrive.testDrive.entry;

import android.content.Context;
import android.graphics.Color;

import com.zentafen.androiddrive.R;

public class TestDriveHomeCardView extends MessageCenterView{

	public TestDriveHomeCardView(Context context) {
		super(context);
		init();
	}
	
	private void init() {
		setMoreClickListener(null);
		setBackgroundColor(Color.WHITE);
		businessTypeText.setBackgroundResource(R.drawable.bg_gray_edge_ellipsoid);
		msgIconLayout.setBackgroundResource(R.color.cor_dcdcdc);
		setServiceTypeIcon(R.drawable.home_service_tyep_icon_black);
		resetTextColors();
	}

}
