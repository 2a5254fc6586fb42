/*
 * Bottom-anchored popup over the test-drive journey screen that shows the order's coupon count,
 * offers a button to the credit card screen, and saves a checkbox choice. The constructor sizes
 * the window from the activity's already laid-out container and then wires the views. show()
 * displays it at the bottom of the decor view. The checkbox and isShowPopupWhenFinished share one
 * boolean preference, stored as the inverse of the checked state.
 */
package com.zentafen.androiddrive.testDrive.popup;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.zentafen.androiddrive.R;
import com.zentafen.androiddrive.ZentafenApplication;
import com.zentafen.androiddrive.my.credit.CreditMainActivity;
import com.zentafen.androiddrive.testDrive.journey.TestDriveCurrentJourneyActivity;
import com.zentafen.androiddrive.utils.SharedPrefsUtil;

public class BindCreditPopup extends PopupWindow implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {

	/**
	 * Intent extra key, put as true when opening the credit card screen so that screen can tell
	 * where it was opened from.
	 */
	public static String EXTRA_SOURCE_FROM = "source_from_current_journey_to_add_credit_card_activity";

	private TestDriveCurrentJourneyActivity journey;

	public BindCreditPopup(TestDriveCurrentJourneyActivity journey) {
		super();
		this.journey = journey;
		View v = LayoutInflater.from(journey).inflate(R.layout.layout_current_journey_bind_credit_pop, null);

		// full screen width; height is the container's height plus 48dp
		int width = journey.getApplicationContext().getResources().getDisplayMetrics().widthPixels;
		float paddingToScreen = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 48, journey.getResources().getDisplayMetrics());
		// The container must already be laid out, because getHeight() returns 0 before layout and
		// the popup would then be only 48dp tall; e.g. a 1600px container at density 3 gives 1600
		// + 144 = 1744px.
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
		CheckBox cbNextAction = (CheckBox) v.findViewById(R.id.cb_next_time_action);
		cbNextAction.setOnCheckedChangeListener(this);
		// Checked means the flag is false, so the box starts as the inverse of the stored value;
		// since the listener is attached first, a change here only writes back that same stored
		// value.
		cbNextAction.setChecked(!isShowPopupWhenFinished());

		v.findViewById(R.id.btn_add_credit_card).setOnClickListener(this);
		v.findViewById(R.id.iv_close).setOnClickListener(this);

		TextView tvCouponTip = (TextView) v.findViewById(R.id.tv_coupon_tip);
		// The count comes from journey.order, so the activity's order must be set before this
		// popup is built.
		tvCouponTip.setText("您的账户有" + journey.order.couponNumWithCard + "张优惠券\n验证信用卡后即可使用");
	}

	private boolean isShowPopupWhenFinished() {
		// Defaults to true, so until the user first ticks the checkbox the flag reads as true.
		return SharedPrefsUtil.getBoolean(journey, "show_bind_credit_card_when_order_success", "show_bind_credit_card_when_order_success", true);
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

		case R.id.btn_add_credit_card:

			MobclickAgent.onEvent(ZentafenApplication.getInstance(), "trip_chat_credit");

			Intent intentCredit = new Intent(journey, CreditMainActivity.class);
			intentCredit.putExtra(EXTRA_SOURCE_FROM, true);
			// The result returns to the journey activity under its couponRequestCode; the popup is
			// dismissed right after the screen is started.
			journey.startActivityForResult(intentCredit, journey.couponRequestCode);
			dismiss();
			break;

		default:
			break;
		}
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// Stored inverted: ticking the box saves false, unticking saves true.
		SharedPrefsUtil.putBoolean(journey, "show_bind_credit_card_when_order_success", "show_bind_credit_card_when_order_success", !isChecked);
	}
}
