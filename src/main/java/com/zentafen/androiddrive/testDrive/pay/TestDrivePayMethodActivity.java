/*
 * Lets the user pay an order's minimum charge with a bound card, or recharge through the account
 * screen (payWhat 1, or 2 for the hidden WeChat row). The order arrives as the "data" extra. The
 * incoming intent is redirected to the next screen, so all its extras travel on. The optional
 * "_source" extra holds a caller's simple class name. It picks the analytics events, the tip's
 * visibility and the card-binding return class, and it makes Back ask to cancel the order. With
 * identify == 1 the next screen is started for request 17, and result 17 is passed up before this
 * screen finishes.
 */
package com.zentafen.androiddrive.testDrive.pay;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.zentafen.androiddrive.R;
import com.zentafen.androiddrive.BaseTitleActivity;
import com.zentafen.androiddrive.api.ApiUrls;
import com.zentafen.androiddrive.business.journey.AccountActivity;
import com.zentafen.androiddrive.business.model.OrderEntity;
import com.zentafen.androiddrive.business.model.UserSession;
import com.zentafen.androiddrive.business.ordercar.carlist.ConfirmOrderFragment;
import com.zentafen.androiddrive.common.ClassFlagManager;
import com.zentafen.androiddrive.net.http.HttpRequestTask;
import com.zentafen.androiddrive.testDrive.journey.TestDriveCurrentJourneyActivity;
import com.zentafen.androiddrive.testDrive.ordercar.TestDriveUserDecideActivity;
import com.zentafen.androiddrive.utils.CommonUtils;
import com.zentafen.androiddrive.utils.DialogFacade;
import com.zentafen.androiddrive.utils.PayManager;
import com.zentafen.androiddrive.view.CommonDialog;

import java.util.HashMap;

public class TestDrivePayMethodActivity extends BaseTitleActivity implements View.OnClickListener {
	
	private final static String simpleName = TestDrivePayMethodActivity.class.getSimpleName();
	
	private LinearLayout orderTip;
	/** 显示欠款 */
	TextView balance;

	/**
	 * The launching intent, which is also changed with setClass and re-sent as the next screen's
	 * intent.
	 */
	Intent intent;	//传入的数据
	/** 订单 */
	OrderEntity order;
	
	/** 用户账号信息 */
	UserSession account;
	
	int payType;
	
	/** 支付金额 */
	private TextView payAmount;
	/** 信用卡支付 */
	private RelativeLayout creditLayout;
	/** 支付宝支付 */
	private RelativeLayout alipayLayout;
	/** 微信支付 */
	private RelativeLayout weixinLayout;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pay_method);
		if ((intent = getIntent()) != null) {
			// The order comes from the "data" extra, and refreshPayInfo reads its minimumCharge.
			order = (OrderEntity) intent.getSerializableExtra("data");
		} else {
			finish();
		}
		// Views must be bound first, because refreshPayInfo writes into payAmount and orderTip.
		initViews();
		refreshPayInfo();
	}
	
	protected void initViews() {
		leftButton.setBackgroundResource(R.drawable.xml_btn_back_arrow_bg);
		leftButton.setVisibility(View.VISIBLE);
		leftButton.setOnClickListener(new BackClickListener(this));
		middleButton.setText(R.string.pay_tip7);
		payAmount = (TextView) findViewById(R.id.paymethod_pay_amount);
		balance = (TextView) findViewById(R.id.paymethod_balance);
		creditLayout = (RelativeLayout) findViewById(R.id.paymethod_credit_layout);
		creditLayout.setOnClickListener(this);
		alipayLayout = (RelativeLayout) findViewById(R.id.paymethod_alipay_layout);
		alipayLayout.setOnClickListener(this);
		weixinLayout = (RelativeLayout) findViewById(R.id.paymethod_weixin_layout);
		weixinLayout.setOnClickListener(this);
		// The WeChat row gets a listener but stays hidden, so only the card and Alipay rows can be
		// tapped.
		weixinLayout.setVisibility(View.GONE);
		// 支付提示 orderTip
		orderTip = (LinearLayout) findViewById(R.id.paymethod_order_tip1);
		
	}
	
	public void showCancelDialog() {
		// The left button uses DialogClickListener and the right one ActionClickListener; the last
		// argument, false, is passed through to CommonDialog.
		CommonDialog.showUntitledDialog(this, getString(R.string.cancel_order_request), 
				"取消", "确定", new DialogClickListener(this), new ActionClickListener(this),false);
	}

	/**
	 * Created with the activity, so it already exists when onResume passes it to UserInfoUpdater.
	 */
	Handler refreshHandler = new PayMethodHandler(this);
	@Override
	public void onResume() {
		super.onResume();
		// A user-info refresh is requested on every resume, including returns from the card and
		// account screens.
		UserInfoUpdater.updateUserInfo(this, refreshHandler,"用户数据更新中...");
	}
	
	@Override
	public void onBackPressed() {
		// Screens opened with a "_source" extra go through the cancel-order dialog instead of
		// closing directly.
		if (!intent.hasExtra("_source")) {
			super.onBackPressed();
		} else {
			showCancelDialog();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.paymethod_credit_layout:
			if (intent.hasExtra("_source")) {
				// 友盟事件
				if (TestDriveUserDecideActivity.class.getSimpleName().equals(
						intent.getStringExtra("_source"))) {
					MobclickAgent.onEvent(this, "prepay_addcredit");
				} else if (ConfirmOrderFragment.class.getSimpleName().equals(
						intent.getStringExtra("_source"))) {
					MobclickAgent.onEvent(this, "folpay_addcredit");
				}
			}
			// bindCardCount is parsed from a string. Any count above zero counts as a bound card,
			// and checkCredit(1) loads the card info. Zero sends the user to bind a card.
			if (Integer.parseInt(UserSession.getInstance().bindCardCount) > 0) {
				checkCredit(1);
			} else {
				if (intent.hasExtra("_source")) {
					// The return class depends on the caller: TestDriveUserDecideActivity maps to
					// itself, and ConfirmOrderFragment maps to TestDriveCurrentJourneyActivity.
					if (TestDriveUserDecideActivity.class.getSimpleName().equals(
							intent.getStringExtra("_source"))) {
						ClassFlagManager.getInstance().setCreditClass(TestDriveUserDecideActivity.class);
					} else if (ConfirmOrderFragment.class.getSimpleName().equals(
							intent.getStringExtra("_source"))) {
						ClassFlagManager.getInstance().setCreditClass(TestDriveCurrentJourneyActivity.class);
					}
				}
				// Reusing the incoming intent carries the order and "_source" extras to the card
				// screen.
				intent.setClass(this, TestDriveCreditMainActivity.class);
				// identify == 1 starts the next screen for request 17, whose result 17
				// onActivityResult forwards to this screen's caller.
				if (getIntent().getIntExtra("identify", 0) == 1) {
					startActivityForResult(intent, 17);
				} else {
					startActivity(intent);
				}
			}
			break;
		case R.id.paymethod_alipay_layout:
			if (intent.hasExtra("_source")) {
				// 友盟事件
				if (TestDriveUserDecideActivity.class.getSimpleName().equals(
						intent.getStringExtra("_source"))) {
					MobclickAgent.onEvent(this, "prepay_charge");
				} else if (ConfirmOrderFragment.class.getSimpleName().equals(
						intent.getStringExtra("_source"))) {
					MobclickAgent.onEvent(this, "folpay_charge");
				}
			}
			// payWhat tells AccountActivity which recharge row was chosen: 1 here, 2 for the
			// WeChat row.
			intent.putExtra("payWhat", 1);
			intent.setClass(this, AccountActivity.class);
			if (getIntent().getIntExtra("identify", 0) == 1) {
				startActivityForResult(intent, 17);
			} else {
				startActivity(intent);
			}
			break;
		case R.id.paymethod_weixin_layout:
			if (intent.hasExtra("_source")) {
				// 友盟事件
				if (TestDriveUserDecideActivity.class.getSimpleName().equals(
						intent.getStringExtra("_source"))) {
					MobclickAgent.onEvent(this, "prepay_charge");
				} else if (ConfirmOrderFragment.class.getSimpleName().equals(
						intent.getStringExtra("_source"))) {
					MobclickAgent.onEvent(this, "folpay_charge");
				}
			}
			intent.putExtra("payWhat", 2);
			intent.setClass(this, AccountActivity.class);
			if (getIntent().getIntExtra("identify", 0) == 1) {
				startActivityForResult(intent, 17);
			} else {
				startActivity(intent);
			}
			break;
		}
	}
	
	private void checkCredit(int from) {
		// from == 0 pays the minimum charge directly through PayManager with payCallback. Any
		// other value loads card info instead. The only call in this class passes 1.
		if (from == 0) {
			PayManager.payCorporateOrder(this, order.minimumCharge, 
					String.valueOf(order.serviceOrderId), payCallback);
		} else {
			loadCreditInfo();
		}
	}
	
	private void loadCreditInfo() {
		// Without a network a toast is shown and nothing is sent. Otherwise a progress toast
		// precedes a parameterless GET whose result goes to BindInfoCallback.
		if (!CommonUtils.isNetworkConnected(this)) {
			showToast("网络异常,请稍后重试");
			return ;
		}
		DialogFacade.showToast(this, "数据获取中...");
		HttpRequestTask requestTask = new HttpRequestTask(new BindInfoCallback(this));
		requestTask.setUrlAndParams(ApiUrls.creditInfoUrl, null);
		requestTask.execute(new String[] { "get" });
	}
	
	/**
	 * Receives the outcome of the direct corporate payment made in checkCredit.
	 */
	PayManager.PayCallback payCallback = new RechargeCallback(this);
	
	final void cancelOrder() {
		HttpRequestTask requestTask = new HttpRequestTask(this, new CancelCallback(this));
		HashMap<String, String> paramMap = new HashMap<String, String>();
		// order_id is added only when an order is loaded; otherwise the DELETE goes out with an
		// empty parameter map.
		if (order != null) {
			paramMap.put("order_id", String.valueOf(order.serviceOrderId));
		}
		requestTask.setUrlAndParams(ApiUrls.cancelOrderUrl, paramMap);
		requestTask.execute(new String[] { "delete" });
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only request 17 answered with result 17 is forwarded; any other result leaves this
		// screen open.
		if (resultCode == 17 && requestCode == 17) {
			// When the child returned no data, a new intent carrying this order under "data" is
			// sent up, so the caller still receives the order.
			if (data == null) {
				data = new Intent();
				data.putExtra("data", order);
			}
			setResult(17, data);
			finish();
		}
	}
	
	/** 刷新支付信息 */
	protected void refreshPayInfo() {
		// %.0f shows the charge as a whole number: Java rounds half up, so 99.5 shows as "100" and
		// 99.4 as "99".
		payAmount.setText(String.format("%.0f", order.minimumCharge));
		// With no "_source", or an unrecognised one, the tip keeps the visibility set by its
		// layout.
		if (intent.hasExtra("_source")) {
			if (TestDriveUserDecideActivity.class.getSimpleName().equals(
					intent.getStringExtra("_source"))) {
				orderTip.setVisibility(View.GONE);
			} else if (ConfirmOrderFragment.class.getSimpleName().equals(
					intent.getStringExtra("_source"))) {
				orderTip.setVisibility(View.VISIBLE);
			}
		}
		
	}
	
}
