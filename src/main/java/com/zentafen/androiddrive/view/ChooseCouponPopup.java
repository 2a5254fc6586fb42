/*
 * Shows a full-width bottom popup over CurrentJourneyActivity that tells the rider they have
 * coupons and offers to choose one. Sizing, animation and outside-touch dismissal follow the same
 * steps as the credit-card popup, but the preference key here is
 * show_choose_coupon_when_order_success. The choose button does not start an activity: it sends a
 * broadcast and leaves the handling to whatever receiver is registered for that action.
 */
package com.zentafen.androiddrive.view;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.zentafen.androiddrive.R;
import com.zentafen.androiddrive.business.journey.CurrentJourneyActivity;
import com.zentafen.androiddrive.utils.SharedPrefsUtil;

public class ChooseCouponPopup extends PopupWindow implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {

	private CurrentJourneyActivity activity;

	public ChooseCouponPopup(CurrentJourneyActivity activity) {
		this.activity = activity;
		View contentView = LayoutInflater.from(activity.getApplicationContext()).inflate(R.layout.layout_current_journey_choose_coupon_pop, null);

		DisplayMetrics dm = activity.getApplicationContext().getResources().getDisplayMetrics();
		int w = dm.widthPixels;

		View container = activity.findViewById(R.id.vg_container);
		// The height is the measured vg_container height plus 48dp converted to pixels. If the
		// container has not been laid out yet, only the 48dp remains.
		int h = container.getHeight() + (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 48, activity.getResources().getDisplayMetrics());

		setWidth(w);
		setHeight(h);

		setContentView(contentView);
		setAnimationStyle(R.style.MoreViewPopAnimation);
		setOutsideTouchable(true);
		setFocusable(true);
		setBackgroundDrawable(new BitmapDrawable());

		initView(contentView);
	}

	private void initView(View contentView) {
		CheckBox cb = (CheckBox) contentView.findViewById(R.id.cb_next_time_action);
		cb.setOnCheckedChangeListener(this);

		// Stored true means the popup should show, and it defaults to true. The checkbox is its
		// inverse ("don't show next time"), and setting it here triggers onCheckedChanged, which
		// rewrites the same value.
		boolean isShowedAtFirstTime = SharedPrefsUtil.getBoolean(activity, "show_choose_coupon_when_order_success",
				"show_choose_coupon_when_order_success", true);
		cb.setChecked(!isShowedAtFirstTime);
		contentView.findViewById(R.id.btn_choose_coupon).setOnClickListener(this);
		contentView.findViewById(R.id.iv_close).setOnClickListener(this);
		TextView couponTipTv = (TextView) contentView.findViewById(R.id.tv_coupon_tip);
		couponTipTv.setText("您的账户有优惠券");
	}

	public void show() {
		if (!activity.isFinishing()) {
			showAtLocation(activity.getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.iv_close:
				this.dismiss();
				break;
			case R.id.btn_choose_coupon:
				// An implicit broadcast with a bare action string. Only receivers registered for
				// "_choose_coupon_broadcast" react to it.
				Intent intent = new Intent("_choose_coupon_broadcast");
				activity.sendBroadcast(intent);
				this.dismiss();
				break;

			default:
				break;
		}
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// Checking the box stores false, unchecking stores true.
		SharedPrefsUtil.putBoolean(activity, "show_choose_coupon_when_order_success",
				"show_choose_coupon_when_order_success", !isChecked);
	}
}
