/*
 * Bottom-anchored popup on the test-drive journey screen that tells the user which coupon is
 * applied to the order. It is sized like the credit-card popup: full screen width and the activity
 * container's height plus 48dp, so the container must be laid out before construction. setupViews
 * builds the message once, at construction, from journey.order. Both buttons only dismiss.
 */
package com.zentafen.androiddrive.testDrive.popup;

import android.graphics.drawable.BitmapDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.zentafen.androiddrive.R;
import com.zentafen.androiddrive.testDrive.journey.TestDriveCurrentJourneyActivity;
import com.zentafen.androiddrive.utils.CommonUtils;

public class CouponPopup extends PopupWindow implements View.OnClickListener {

	public static String EXTRA_SOURCE_FROM = "source_from_current_journey_to_add_credit_card_activity";

	private TestDriveCurrentJourneyActivity journey;

	public CouponPopup(TestDriveCurrentJourneyActivity journey) {
		super();
		this.journey = journey;
		View v = LayoutInflater.from(journey).inflate(R.layout.layout_current_journey_has_coupon_pop, null);

		// full screen width; height is the container's height plus 48dp
		int width = journey.getApplicationContext().getResources().getDisplayMetrics().widthPixels;
		float paddingToScreen = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 48, journey.getResources().getDisplayMetrics());
		int height = journey.findViewById(R.id.vg_container).getHeight() + (int) paddingToScreen;

		setWidth(width);

		setHeight(height);
		setContentView(v);
		setAnimationStyle(R.style.MoreViewPopAnimation);

		setOutsideTouchable(true);
		setFocusable(true);
		setBackgroundDrawable(new BitmapDrawable());

		setupViews(v);
	}

	private void setupViews(View v) {

		v.findViewById(R.id.btn_i_know).setOnClickListener(this);
		v.findViewById(R.id.iv_close).setOnClickListener(this);

		TextView tvCouponTip = (TextView) v.findViewById(R.id.tv_coupon_tip);
		// coupon type "2": amount in yuan; "3": discount rate
		String proposalStr = "";
		if ("2".equals(journey.order.couponType)) {
			// Type "2": the face value is parsed and formatted as an amount, e.g. "15" becomes the
			// formatted 15 followed by the amount suffix; a non-numeric value throws
			// NumberFormatException here.
			proposalStr = CommonUtils.formatMoney(Double.parseDouble(journey.order.couponFaceValue)) + "元优惠券";
		} else if ("3".equals(journey.order.couponType)) {
			// Type "3": the face value is divided by 10, e.g. "85" gives 8.5 followed by the
			// discount suffix; any other type leaves proposalStr empty, so the message names no
			// coupon.
			proposalStr = CommonUtils.formatMoney(Float.parseFloat(journey.order.couponFaceValue + "") / 10) + "折优惠券";
		}
		tvCouponTip.setText("您已选" + proposalStr + "\n祝您出行愉快!");
	}

	public void show() {
		/**
		 * 底部显示
		 */
		showAtLocation(journey.getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_close:
			dismiss();
			break;

		case R.id.btn_i_know:

			dismiss();
			break;

		default:
			break;
		}
	}
}
