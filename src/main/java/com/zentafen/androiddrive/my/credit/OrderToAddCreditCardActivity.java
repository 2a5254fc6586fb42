/*
 * Shows a prompt during order creation to add a credit card, with a coupon summary, and reports
 * back to its caller through the activity result. Skip returns RESULT_OK at once. The add button
 * opens CreditMainActivity for a result and passes RESULT_OK through when that screen returns it.
 * Back closes with no result set. The checkbox stores, inverted, whether this prompt should appear
 * on later orders.
 */
package com.zentafen.androiddrive.my.credit;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.zentafen.androiddrive.BaseTitleActivity;
import com.zentafen.androiddrive.R;
import com.zentafen.androiddrive.ZentafenApplication;
import com.zentafen.androiddrive.business.model.UserSession;
import com.zentafen.androiddrive.utils.SharedPrefsUtil;

/**
 * @类说明 下单添加信用卡提示
 */
public class OrderToAddCreditCardActivity extends BaseTitleActivity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {

	/**
	 * Boolean extra key put on the CreditMainActivity intent, marking the launch as coming from
	 * this screen.
	 */
	public static String SOURCE_FROM_KEY = "source_from_order_to_add_credit_card_activity";
	/**
	 * Request code matched in onActivityResult, where 0xff is 255.
	 */
	private int REQUEST_CODE = 0xff;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_order_to_add_credit);
		initViews();
	}

	protected void initViews() {
		middleButton.setText("验证信用卡提示");
		leftImage.setImageResource(R.drawable.xml_btn_back_arrow_bg);
		leftImage.setVisibility(View.VISIBLE);
		leftImage.setOnClickListener(this);

		rightButton.setText("跳过");
		rightButton.setVisibility(View.VISIBLE);
		rightButton.setOnClickListener(this);

		((CheckBox) findViewById(R.id.cb_next_time_action)).setOnCheckedChangeListener(this);
		findViewById(R.id.btn_add_credit_card).setOnClickListener(this);

		TextView tvCouponTip = (TextView) findViewById(R.id.tv_coupon_tip);
		SpannableString span = null;
		// When both values are "0", the tip is hidden and span stays null. When only the count is
		// nonzero, just the count is highlighted. Otherwise both the count and the amount are
		// highlighted.
		if ("0".equals(UserSession.getInstance().couponCount) && "0".equals(UserSession.getInstance().couponAmount)) {
			tvCouponTip.setVisibility(View.GONE);
		} else if (!"0".equals(UserSession.getInstance().couponCount) && "0".equals(UserSession.getInstance().couponAmount)) {
			String tip = "您共有" + UserSession.getInstance().couponCount + "张优惠券";
			span = new SpannableString(tip);
			// The highlight starts at 3, the length of the fixed prefix, and ends where the suffix
			// begins. For example, a count of 12 gives the span [3, 5).
			span.setSpan(new ForegroundColorSpan(Color.parseColor("#ec4949")), 3, tip.indexOf("张优惠券"), SpannableString.SPAN_INCLUSIVE_EXCLUSIVE);
		} else {
			String tip = "您共有" + UserSession.getInstance().couponCount + "张优惠券，累计可节省" + UserSession.getInstance().couponAmount + "元";
			span = new SpannableString(tip);
			span.setSpan(new ForegroundColorSpan(Color.parseColor("#ec4949")), 3, tip.indexOf("张优惠券，累计可节省"), SpannableString.SPAN_INCLUSIVE_EXCLUSIVE);
			// The amount starts 10 characters after the suffix start, which is the length of that
			// fixed middle text, and ends at the first 元. For example, count 2 and amount 15 put
			// the suffix at 4, so the amount span is [14, 16).
			span.setSpan(new ForegroundColorSpan(Color.parseColor("#ec4949")), tip.indexOf("张优惠券，累计可节省") + 10, tip.indexOf("元"), SpannableString.SPAN_INCLUSIVE_EXCLUSIVE);
		}
		tvCouponTip.setText(span);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.button_right:
			// 下单跳过
			this.setResult(Activity.RESULT_OK);
			finish();
			break;
		case R.id.btn_add_credit_card:
			// 添加信用卡
			MobclickAgent.onEvent(ZentafenApplication.getInstance(), "book_credit");
			Intent intent = new Intent(this, CreditMainActivity.class);
			intent.putExtra(SOURCE_FROM_KEY, true);
			startActivityForResult(intent, REQUEST_CODE);
			break;
		case R.id.image_left:
			finish();
			break;
		default:
			break;
		}
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// The stored flag is the inverse of the box: checking it saves false and unchecking saves
		// true. The same string serves as both file name and key.
		SharedPrefsUtil.putBoolean(this, "show_bind_credit_card_when_create_order", "show_bind_credit_card_when_create_order", !isChecked);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only a RESULT_OK from the CreditMainActivity launch is forwarded. Any other result
		// leaves this prompt open.
		if (requestCode == REQUEST_CODE && resultCode == Activity.RESULT_OK) {
			setResult(Activity.RESULT_OK);
			finish();
		}
	}

}
