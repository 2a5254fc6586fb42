/*
 * Shows a full-width popup at the bottom of CurrentJourneyActivity that invites the rider to add a
 * credit card so that coupons can be used. The constructor sizes the popup from the screen width
 * and the activity's vg_container height, then initView wires the checkbox and the two buttons.
 * The "next time" checkbox stores the inverse of a shared-preference flag read under the key
 * show_bind_credit_card_when_order_success. The add button logs an analytics event and opens
 * CreditMainActivity for a result, and show() displays nothing once the activity is finishing.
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
import com.zentafen.androiddrive.ZentafenApplication;
import com.zentafen.androiddrive.business.journey.CurrentJourneyActivity;
import com.zentafen.androiddrive.my.credit.CreditMainActivity;
import com.zentafen.androiddrive.utils.SharedPrefsUtil;

public class BindCreditCardPopup extends PopupWindow
		implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {

	private CurrentJourneyActivity activity;
	/**
	 * Key of the boolean extra that tells CreditMainActivity it was opened from this popup.
	 */
	public static String EXTRA_SOURCE_FROM = "source_from_current_journey_to_add_credit_card_activity";
	
	public BindCreditCardPopup(CurrentJourneyActivity activity) {
		this.activity = activity;
		View contentView = LayoutInflater.from(activity).inflate(R.layout.layout_current_journey_bind_credit_pop, null);

		DisplayMetrics dm = activity.getApplicationContext().getResources().getDisplayMetrics();
		int w = dm.widthPixels;
		
		View container = activity.findViewById(R.id.vg_container);
		// The height is the container's laid-out height plus 48dp, so the container must already
		// be measured; if it is not, getHeight() is 0 and only the 48dp remains. For example, a
		// 600px container at density 2 gives 600 + 96 = 696px.
		int h = container.getHeight() + (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 48, activity.getResources().getDisplayMetrics());
		
		setWidth(w);
		setHeight(h);
		
		setContentView(contentView);
		setAnimationStyle(R.style.MoreViewPopAnimation);
		setOutsideTouchable(true);
        setFocusable(true);
        // PopupWindow only dismisses on outside taps when a background drawable is set, so an
        // empty one is supplied for setOutsideTouchable to work.
        setBackgroundDrawable(new BitmapDrawable());
        
        initView(contentView);
	}

	private void initView(View contentView) {
		CheckBox cb = (CheckBox) contentView.findViewById(R.id.cb_next_time_action);
		cb.setOnCheckedChangeListener(this);
		
		// The stored flag means "show the popup", and it defaults to true on first use. The
		// checkbox means "don't show next time", so it is set to the inverse. The listener is
		// registered before setChecked, so a state change here writes the same value straight
		// back.
		boolean isShowedAtFirstTime = SharedPrefsUtil.getBoolean(activity, "show_bind_credit_card_when_order_success",
				"show_bind_credit_card_when_order_success", true);
		cb.setChecked(!isShowedAtFirstTime);
		contentView.findViewById(R.id.btn_add_credit_card).setOnClickListener(this);
		contentView.findViewById(R.id.iv_close).setOnClickListener(this);
		TextView couponTipTv = (TextView) contentView.findViewById(R.id.tv_coupon_tip);
		// Reads couponNumWithCard from the activity's journeyOrder, so that order must be set
		// before the popup is built.
		couponTipTv.setText("您的账户有" + activity.journeyOrder.couponNumWithCard + "张优惠券\n验证信用卡后即可使用");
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
		case R.id.btn_add_credit_card:
			/**
			 * Analytics event for the add credit card button
			 */
			com.umeng.analytics.MobclickAgent.onEvent(ZentafenApplication.getInstance(), "trip_chat_credit");
			Intent intent = new Intent(activity, CreditMainActivity.class);
			intent.putExtra(EXTRA_SOURCE_FROM, true);
			// The result comes back to the activity's onActivityResult under its
			// reloginRequestCode.
			activity.startActivityForResult(intent, activity.reloginRequestCode);
			this.dismiss();
			break;

		default:
			break;
		}
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// A checked box stores false, and that value suppresses the popup on later order
		// successes.
		SharedPrefsUtil.putBoolean(activity, "show_bind_credit_card_when_order_success",
				"show_bind_credit_card_when_order_success", !isChecked);
	}
}
