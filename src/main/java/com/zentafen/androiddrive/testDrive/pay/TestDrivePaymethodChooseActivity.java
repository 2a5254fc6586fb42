/*
 * Lets the user pay an order by bank card, Alipay or driver-collected payment; the WeChat row is
 * hidden. If the "from" extra contains "faceto", the full payAmount goes to one channel. Otherwise
 * the balance is refreshed through balanceHandler and the amount is split between account balance
 * and channel. Payment outcomes come back through the static payState and payResult, which
 * onResume reads once and resets. A result 17 from the completion screen marks payment done, so
 * Back then returns 17.
 */
package com.zentafen.androiddrive.testDrive.pay;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.zentafen.androiddrive.R;
import com.zentafen.androiddrive.BaseTitleActivity;
import com.zentafen.androiddrive.business.model.OrderEntity;
import com.zentafen.androiddrive.business.model.UserSession;
import com.zentafen.androiddrive.net.http.HttpRequestTask;
import com.zentafen.androiddrive.testDrive.journey.TestDrivePaymentDetailActivity;
import com.zentafen.androiddrive.utils.CommonUtils;
import com.zentafen.androiddrive.utils.PayManager;
import com.zentafen.androiddrive.wxapi.WxPayHelper;

/** 支付方式选择 */
public class TestDrivePaymethodChooseActivity extends BaseTitleActivity implements View.OnClickListener {
	
	/**
	 * Static, so every instance shares it. onResume reads it only when payState is 1: 0 is
	 * success, -2 is cancelled, and any other value is failure.
	 */
	public static int payResult;
	/**
	 * -1 means no result is pending and 1 means payResult holds one. The value is reset to -1 in
	 * onCreate and after each result is handled.
	 */
	public static int payState = -1;
	
	/** 司机代充 */
	private RelativeLayout driverAgentLayout;
	
	/** 银行卡支付按钮 */
	RelativeLayout creditCardLayout;
	/** 微信支付按钮 */
	private RelativeLayout weixinLayout;
	/** 支付宝支付按钮 */
	private RelativeLayout alipayLayout;

	/** 应支付费用布局 */
	private TextView shouldPay;
	/** 待支付费用布局 */
	private TextView leftPay;
	/** 信用卡号布局*/
	private TextView creditCardNumView;
	
	private String source;				//数据来源
	UserSession account;		//用户账号信息
	/** 传过来的intent */
	Intent intent;
	/** 返回后的类 */
	Class targetClass;

	/** 是否是司机代充 */
	boolean faceToFace;

	/** 订单实体 */
	private OrderEntity order = null;
	/** 账户余额 */
	float leftPayAmount = -1;
	/** 信用卡是否已点击 */
	boolean creditClicked = false;
	/** 支付是否完成 */
	private boolean payDone = false;
	/** 余额是否已使用 */
	private boolean balanceUsed = false;
	
	Context context;
	Activity activity;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.paymethod_choose_activity);
		activity = TestDrivePaymethodChooseActivity.this;
		context = this;
		// Resetting here stops a result left by an earlier instance from being handled on the
		// first resume.
		payState = -1;

		intent = getIntent();
		targetClass = (Class) getIntent().getSerializableExtra("className");
		source = intent.getStringExtra("from");
		// Without "from" setup stops here: no views are bound and no options are offered.
		if (source == null) {
			return;
		}
		//是否是司机代充
		faceToFace = source.contains("faceto");
		order = (OrderEntity) intent
				.getSerializableExtra("borderentity_key");
		// order must be read before bindViews, which checks order.status.
		bindViews();
		// Face-to-face shows the options at once. Otherwise the card row is hidden and a balance
		// refresh is requested, with balanceHandler passed for its results.
		if (faceToFace) {
			initPayOptions();
		} else {
			creditCardLayout.setVisibility(View.GONE);
			//更新用户数据
			UserInfoUpdater.updateUserInfo(activity, balanceHandler, "更新用户账户余额...");
		}
	}
	@Override
	protected void onResume() {
		super.onResume();
		if (payState == 1) {
			// The state is cleared before the switch so a later resume does not repeat the toast
			// or navigation.
			payState = -1;
			switch (payResult) {
			case 0:
				// On success, face-to-face payments, and callers naming
				// TestDrivePaymentDetailActivity or TestDriveOrderConfirmActivity in "className",
				// go to the completion screen with the same intent. Any other caller gets
				// RESULT_OK and this screen closes.
				if (faceToFace) {
					intent.setClass(context, TestDrivePayCompleteActivity.class);
					startActivity(intent);
				} else if (targetClass == TestDrivePaymentDetailActivity.class
						|| targetClass == TestDriveOrderConfirmActivity.class) {
					intent.setClass(context, TestDrivePayCompleteActivity.class);
					startActivity(intent);
				} else {
					showToast("充值成功");
					setResult(Activity.RESULT_OK);
					finish();
				}
				break;
			case -2:
				showToast("取消支付");
				break;
			default:
				showToast("支付失败");
				break;
			}
		} 
	}
	
	/** 更新余额 */
	Handler balanceHandler = new PaymentChooseHandler(this);
	protected void initPayOptions() {
		refreshAmounts();
		setClickListeners();
	}
	protected void bindViews() {
		leftButton.setBackgroundResource(R.drawable.xml_btn_back_arrow_bg);
		leftButton.setVisibility(View.VISIBLE);
		leftButton.setOnClickListener(this);
		middleButton.setText(R.string.pay_tip2);
		shouldPay = (TextView) findViewById(R.id.tv_should_pay);
		leftPay = (TextView) findViewById(R.id.tv_left_pay);
		leftPay.setVisibility(View.INVISIBLE);
		creditCardLayout = (RelativeLayout) findViewById(R.id.rl_credit_card);
		creditCardNumView = (TextView) findViewById(R.id.tv_creditcar_num);
		weixinLayout = (RelativeLayout) findViewById(R.id.rl_wei_xin);
		weixinLayout.setVisibility(View.GONE);
		alipayLayout = (RelativeLayout) findViewById(R.id.rl_a_li);
		driverAgentLayout = (RelativeLayout) findViewById(R.id.rl_driver_agent);
		// Status 8 hides the driver-collect row in either mode and skips the mode check below.
		if (order.status == 8) {
			driverAgentLayout.setVisibility(View.GONE);
			return;
		}
		if (faceToFace) {
			driverAgentLayout.setVisibility(View.VISIBLE);
		} else {
			driverAgentLayout.setVisibility(View.GONE);
		}
	}

	/** 刷新支付信息 */
	private void refreshAmounts() {
		// Both branches show payAmount rounded to two decimals. Only the non-face-to-face branch
		// also shows the balance, as a whole number (12.6 shows as "13"), and only when it is
		// above zero.
		if (faceToFace) {
			shouldPay.setText(String.format(
					getString(R.string.shouldpay) + "%s元",
						CommonUtils.roundToTwoDecimals(order.payAmount)));
		} else {
			shouldPay.setText(String.format(
					getString(R.string.shouldpay) + "%s元",
					CommonUtils.roundToTwoDecimals(order.payAmount)));
			leftPay.setText(Html.fromHtml(String.format(
					"(%s<font color=red>%.0f</font> 元)",
					getString(R.string.bill_left_dpay), leftPayAmount)));
			if (leftPayAmount > 0) {
				leftPay.setVisibility(View.VISIBLE);
			} else {
				leftPay.setVisibility(View.INVISIBLE);
			}
		}
		//更新信用卡状态
		if (UserSession.hasBoundCard()) {
			creditCardLayout.setVisibility(View.VISIBLE);
			creditCardNumView.setText(String.format(getString(R.string.method_creditcar_pay),
							UserSession.getInstance().cardNumSuffix));
		} else {
			creditCardLayout.setVisibility(View.GONE);
		}
	}
	
	private void setClickListeners(){
		creditCardLayout.setOnClickListener(this);
		weixinLayout.setOnClickListener(this);
		alipayLayout.setOnClickListener(this);
		driverAgentLayout.setOnClickListener(this);
		leftButton.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.button_left:
			onBackPressed();
			break;
		case R.id.rl_credit_card: {
			MobclickAgent.onEvent(context, "payselect_credit");
			// The row is disabled at once, so a second tap cannot start another card payment.
			creditCardLayout.setClickable(false);
			creditClicked = true;
			payByCredit();
		}break;
		case R.id.rl_wei_xin:
			payByWeixin();
			break;
		case R.id.rl_a_li:
			MobclickAgent.onEvent(context, "payselect_alipay");
			payByAlipay();
			break;
		case R.id.rl_driver_agent:
			MobclickAgent.onEvent(context, "payselect_driver");
			payByDriverAgent();
			break;
		default:
			break;
		}
	}
	
	/**
	 * No payment SDK is used here. The completion screen opens with driver_pay=true for request
	 * 17, and its result 17 sets payDone in onActivityResult.
	 */
	private void payByDriverAgent() {
		intent.setClass(context, TestDrivePayCompleteActivity.class);
		intent.putExtra("driver_pay", true);
		startActivityForResult(intent, 17);
	}
	
	/** 支付宝支付 */
	private void payByAlipay() {
		// A missing order or a negative amount stops with a toast; zero is allowed through.
		if (order == null || order.payAmount < 0) {
			showToast("账单有异常，请稍后重试");
			return;
		}
		if (faceToFace) {
			PayManager.payPrepaid(activity, order.payAmount,
					"" + order.serviceOrderId, payCallback);
			return;
		}
		// The balance is spent first. With payAmount 100 and balance 30, Alipay is charged 70 and
		// 30 comes from the account. An unknown balance of -1 counts as 0, giving 100 and 0.
		PayManager.payWithAccount(activity, order.payAmount - Math.max(leftPayAmount, 0), Math.max(leftPayAmount, 0),
				"" + order.serviceOrderId, payCallback);
	}

	/** 微信支付 */
	private void payByWeixin() {
		if (order == null || order.payAmount < 0) {
			showToast("账单有异常，请稍后重试");
			return;
		}
		if (faceToFace) {
			WxPayHelper.pay(activity, order.payAmount, 0, "" + order.serviceOrderId, 
					new WeChatPayCallback(this), TestDrivePaymethodChooseActivity.class.getSimpleName());
			return;
		}
		// The channel amount is payAmount minus leftPayAmount, and the result goes to
		// WeChatPayRetryCallback rather than the face-to-face WeChatPayCallback.
		WxPayHelper.pay(activity, order.payAmount - leftPayAmount, leftPayAmount, 
				"" + order.serviceOrderId,new WeChatPayRetryCallback(this), TestDrivePaymethodChooseActivity.class.getSimpleName());
	}

	/** 信用卡支付 */
	private void payByCredit() {
		if (order == null || order.payAmount < 0) {
			showToast("账单有异常，请稍后重试");
			return;
		}
		if (faceToFace) {
			PayManager.payWithCard(activity, order.payAmount, "" + order.serviceOrderId, payCallback);
			return;
		}
		// Once applyAccountBalance has applied the balance, payAmount already excludes it and the
		// card pays the rest alone. Otherwise card and account split the amount as in payByAlipay.
		if(balanceUsed){
			PayManager.payWithCard(activity, order.payAmount,
					String.valueOf(order.serviceOrderId), payCallback);
		} else {
			PayManager.payWithCardAndAccount(activity,order.payAmount - Math.max(leftPayAmount, 0), 
					Math.max(leftPayAmount, 0), "" + order.serviceOrderId, payCallback);
		}
	}

	/** 支付回调 */
	PayManager.PayCallback payCallback = new PayResultCallback(this);
	/** 用账户余额支付 */
	final void applyAccountBalance(UserSession account) {
		if (account == null) {
			return;
		}
		// delta is how far the balance dropped between the stored and new accounts. For example,
		// 50 before and 20 after gives 30, which sets balanceUsed and is subtracted from
		// payAmount. Once balanceUsed is set, every later call also subtracts delta and replaces
		// the stored account.
		float delta = Float.valueOf(this.account.balance) - 
				Float.valueOf(account.balance);
		if (delta > 0) {
			balanceUsed = true;
		}
		if (balanceUsed && account != null) {
			order.payAmount -= delta;
			this.account = account;
			leftPayAmount = Float.valueOf(account.balance);
			// The balance line is removed when nothing is left and shown otherwise.
			if (Float.valueOf(this.account.balance) == 0) {
				leftPay.setVisibility(View.GONE);
			} else {
				leftPay.setVisibility(View.VISIBLE);
			}
		}
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A result 17 from the completion screen marks the order commented and the payment done,
		// so Back then returns 17 instead of closing normally.
		if (requestCode == 17
				&& resultCode == 17) {
			order.isCommented = true;
			payDone = true;
		} 
	}
	
	@Override
	public void onBackPressed() {
		if (payDone) {
			setResult(17);
			finish();
		} else 
			super.onBackPressed();
	};
	
	private HttpRequestTask requestTask = null;
	Handler refreshHandler = new PaymentChooseMessageHandler(this);
}
