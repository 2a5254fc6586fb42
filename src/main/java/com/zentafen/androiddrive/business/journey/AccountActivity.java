/*
 * Shows the user's balance and lets them pick a top-up amount, then pay by WeChat or bank card.
 * onCreate reads the session balance and an optional order from the intent. When the order's
 * minimum exceeds the balance, the difference becomes a shortfall, and any smaller amount is
 * grayed out and cannot be chosen. The recharge button either jumps straight to a preset payment
 * method or opens a popup with the chosen amount. When the screen resumes after payment, the
 * static payStatus and payResultCode decide the outcome. sendPayResult then routes it through
 * handler by the _source extra.
 */
package com.zentafen.androiddrive.business.journey;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.zentafen.androiddrive.BaseTitleActivity;
import com.zentafen.androiddrive.R;
import com.zentafen.androiddrive.business.model.OrderEntity;
import com.zentafen.androiddrive.business.model.UserSession;
import com.zentafen.androiddrive.business.ordercar.UserDecideActivity;
import com.zentafen.androiddrive.business.ordercar.carlist.ConfirmOrderFragment;
import com.zentafen.androiddrive.config.AppConfig;
import com.zentafen.androiddrive.api.ApiUrls;
import com.zentafen.androiddrive.net.http.HttpRequestTask;
import com.zentafen.androiddrive.testDrive.ordercar.TestDriveUserDecideActivity;
import com.zentafen.androiddrive.utils.CommonUtils;
import com.zentafen.androiddrive.utils.DialogFacade;
import com.zentafen.androiddrive.utils.PayManager;
import com.zentafen.androiddrive.utils.PaymentManager;
import com.zentafen.androiddrive.view.RechargePopup;
import com.zentafen.androiddrive.wxapi.WxPayHelper;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 我的余额
 */
public class AccountActivity extends BaseTitleActivity implements
		View.OnClickListener, AdapterView.OnItemClickListener {

	/**
	 * Read in onResume together with payStatus. 0 passes the result on, -2 shows a cancel toast,
	 * and any other value shows a failure toast. It is static, so it is shared across instances
	 * and outlives this screen.
	 */
	public static int payResultCode = 0;// 支付结果码
	/**
	 * Recharge amounts shown in the grid, in index order. selectedIndex, the shortfall search and
	 * the adapter all index into this one array.
	 */
	private static int[] amountOptions = AppConfig.amountOptions;// 金额数据

	static final String TAG = AccountActivity.class.getSimpleName();

	// 余额
	TextView moneyText;

	private ArrayList<String> amountLabels = new ArrayList<String>();
	private AmountGridAdapter amountAdapter;
	private RechargePopup amountDialog;
	
	/** 金额列表选中的选项 */
	private int selectedIndex = 0;

	/** 余额 */
	double balance = 0.0;
	// 账户余额
	private String balanceText;

	Intent intent;

	// 返回数据
	private String selectedContent;
	/** 订单Id */
	String orderId;
	OrderEntity orderInfo;

	/** 最低扣费金额 */
	private float amountLimit = -1;

	/** 是否来自提交订单 */
	boolean isCommitOrder = false;

	/**
	 * Static flag checked in onResume; only the value 1 triggers result handling. Both onCreate
	 * and onResume put it back to -1, so a result is acted on once.
	 */
	static public int payStatus = -1;

	/** 支付来源 */
	String source = "none";

	/** 资金差额 */
	float shortfall = 0f;

	private Context context;

	/** 直接打开那一项支付方式 */
	private int payWhat = -1;

	/** 充值成功回调码 */
	int payCode = 0;

	/** 标识 */
	int identify = 0;

	AlertDialog alertDialog = null;

	/**
	 * Holds the in-flight order request so requestOrder can cancel it before starting another.
	 */
	private HttpRequestTask requestTask = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_account);

		context = this;
		// Cleared on each creation so a 1 left over from an earlier payment is not taken as a new
		// result in onResume.
		AccountActivity.payStatus = -1;

		intent = getIntent();
		if (intent.hasExtra("_source")) {
			source = intent.getStringExtra("_source");
			// payWhat is read only when a _source extra exists; otherwise it stays -1 and recharge
			// opens the amount popup.
			payWhat = intent.getIntExtra("payWhat", -1);
		}
		identify = intent.getIntExtra("identify", 0);
		balanceText = UserSession.getInstance().balance;
		if (!TextUtils.isEmpty(balanceText)) {
			// The session balance must be numeric text; an empty or null value is treated as zero.
			balance = Double.valueOf(balanceText);
		} else {
			balance = 0.0;
		}

		// Labels must be filled before initViews attaches the adapter, which reads amountLabels by
		// position.
		loadAmounts();
		initViews();
		if (this.intent != null) {
			orderInfo = (OrderEntity) this.intent.getSerializableExtra("data");
			isCommitOrder = this.intent.getBooleanExtra(
					"IS_COMMIT_ORDER_KEY", false);
			if (orderInfo != null) {
				long serviceOrderId = orderInfo.serviceOrderId;
				// A submitted order uses its minAmount as the floor, and any other order uses its
				// minimumCharge. amountLimit stays -1 when no order is passed, which turns off the
				// shortfall logic below.
				if (isCommitOrder) {
					amountLimit = orderInfo.minAmount;
				} else {
					amountLimit = orderInfo.minimumCharge;
				}
				// orderId stays null for a non-positive id, so sendPayResult will not take the
				// order-fetch branch.
				if (serviceOrderId > 0) {
					orderId = serviceOrderId + "";
				}
			}
		}

		// 初始选中哪一项
		if (amountLimit >= 0 && amountLimit > balance) {
			// Preselects the first option strictly greater than the shortfall. With a limit of 100
			// and a balance of 30 the shortfall is 70, so options 50, 100, 200 would select index
			// 1. A shortfall equal to an option skips that option, and if no option is larger
			// selectedIndex stays 0.
			shortfall = (float) (amountLimit - balance);
			for (int i = 0; i < amountOptions.length; i++) {
				if (shortfall < amountOptions[i]) {
					selectedIndex = i;
					break;
				}
			}
		}
		// Starts as the first option; an activity result with request code 0 replaces it.
		selectedContent = amountOptions[0] + "";

	}

	@Override
	protected void onResume() {
		super.onResume();
		// Reset before dispatch so coming back to this screen again does not repeat the same
		// result.
		if (AccountActivity.payStatus == 1) {
			AccountActivity.payStatus = -1;
			switch (payResultCode) {
			case 0:
				sendPayResult(payCode);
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

	/** 根据支付来源发送处理消息 */
	void sendPayResult(int code) {
		// Routes by where the payment started. Sources none, user_select or the confirm-order
		// fragment refetch the order, but only with a non-empty orderId. The two decide screens
		// get an activity result, and an AccountActivity source passes code through arg1. Any
		// other source, or the first three without an order, sends nothing.
		if ((source.equals("none") || source.equals("user_select")
				|| ConfirmOrderFragment.class.getSimpleName().equals(source))
				&& null != orderId && !"".equals(orderId)) {
			handler.sendEmptyMessage(SEND_WITH_NEW_API);
		} else {
			if (UserDecideActivity.class.getSimpleName().equals(source)
					|| TestDriveUserDecideActivity.class.getSimpleName()
							.equals(source)) {
				handler.sendEmptyMessage(SEND_TO_UD);
			} else if (AccountActivity.class.getSimpleName().equals(source)) {
				Message accountMsg = Message.obtain();
				accountMsg.what = SEND_TO_ACCOUNT;
				accountMsg.arg1 = code;
				handler.sendMessage(accountMsg);
			}
		}
	}

	/**
	 * Message codes for handler; each matches one branch of sendPayResult.
	 */
	static final int SEND_TO_UD = 100;
	static final int SEND_WITH_NEW_API = 101;
	static final int SEND_TO_ACCOUNT = 102;

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request code 0 carries a selection back. Every other request code is treated as a
		// payment result and handed to PaymentManager.
		if (requestCode == 0) {
			if (data != null) {
				selectedContent = data.getStringExtra("selected_content");
			}
		} else {
			PaymentManager.getInstance().handlePayResult(this, requestCode,
					resultCode, data);
		}
	}

	/**
	 * 加载充值金额选项
	 */
	protected void loadAmounts() {
		// Cleared first so repeated calls do not duplicate labels.
		amountLabels.clear();
		for (int i = 0; i < amountOptions.length; i++) {
			amountLabels.add(String.valueOf(amountOptions[i]));
		}
	}

	/** 初始化View */
	protected void initViews() {
		// 顶部工具栏
		middleButton.setText("余额");
		leftImage.setImageResource(R.drawable.xml_btn_back_arrow_bg);
		leftImage.setVisibility(View.VISIBLE);
		leftImage.setOnClickListener(this);
		moneyText = (TextView) findViewById(R.id.tv_money);

		// 充值
		findViewById(R.id.btn_recharge).setOnClickListener(this);

		GridView amountGridView = (GridView) findViewById(R.id.gridview);
		amountAdapter = new AmountGridAdapter();
		amountGridView.setAdapter(amountAdapter);
		amountGridView.setOnItemClickListener(this);

		// Reads the session balance again instead of using the value parsed in onCreate, and shows
		// 0 when it is empty.
		String balanceText = UserSession.getInstance().balance;
		if (!TextUtils.isEmpty(balanceText)) {
			moneyText.setText(CommonUtils.formatMoney(Double
					.parseDouble(balanceText)) + "");
		} else {
			moneyText.setText("0");
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.image_left:
			finish();
			break;
		case R.id.btn_recharge:
			recharge();
			break;

		default:
			break;
		}
	}

	private void dismissAmountDialog() {
		if (amountDialog != null) {
			amountDialog.dismiss();
		}
	}

	/** 充值 */
	private void recharge() {

		// 处理其他Activity过来的跳转
		if (payWhat != -1) {
			// Only 1 (bank card) and 2 (WeChat) skip the popup; any other preset value falls
			// through to it.
			if (payWhat == 1) {
				payByBankCard();
				return;
			} else if (payWhat == 2) {
				payByWeChat();
				return;
			}
		}

		// The popup is built once and reused on later taps, each time showing the currently
		// selected amount.
		if (amountDialog == null) {
			amountDialog = new RechargePopup(this);
		}
		int amout = amountOptions[selectedIndex];
		amountDialog.showWithAmount(amout);
	}

	/** 金额数据填充 */
	class AmountGridAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return amountOptions.length;
		}

		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Views are recycled through the holder tag, so every state-dependent attribute must
			// be set again on each bind.
			AmountViewHolder holder = null;
			if (convertView == null) {
				holder = new AmountViewHolder();
				convertView = LayoutInflater.from(AccountActivity.this)
						.inflate(R.layout.layout_select_money_item, null);
				holder.icon = (ImageView) convertView.findViewById(R.id.iv_pic);
				holder.label = (TextView) convertView.findViewById(R.id.tv_des);
				convertView.setTag(holder);
			} else {
				holder = (AmountViewHolder) convertView.getTag();
			}
			// The selected cell gets the check icon and a red edge. Other cells are dark gray when
			// their amount is below the shortfall and cannot be chosen, and plain gray-edged
			// otherwise.
			if (position == selectedIndex) {
				holder.icon.setVisibility(View.VISIBLE);
				convertView.setBackgroundResource(R.drawable.btn_red_edge);
			} else {
				if (amountOptions[position] < shortfall) {
					convertView.setBackgroundResource(R.color.gray_dark);
				} else {
					convertView.setBackgroundResource(R.drawable.btn_gray_edge);
				}
				holder.icon.setVisibility(View.GONE);
			}
			holder.label.setText(amountLabels.get(position) + "元");
			return convertView;
		}

		private class AmountViewHolder {
			ImageView icon;
			TextView label;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Taps on the current selection, or on an amount below the shortfall, are ignored. Any
		// other tap moves the selection and redraws the grid.
		if (selectedIndex != position
				&& !(amountOptions[position] < shortfall)) {
			selectedIndex = position;
			amountAdapter.notifyDataSetChanged();
		}
	}

	/** 微信支付 */
	public void payByWeChat() {
		// Closes the amount popup first. The charged amount is the selected option, and orderId
		// may be null when no order was passed.
		dismissAmountDialog();
		float amount = amountOptions[selectedIndex];
		WxPayHelper.pay(context, amount, orderId, new AccountActivityCallback(
				this, amount), AccountActivity.class.getSimpleName());
	}

	/** 储蓄卡支付 */
	public void payByBankCard() {
		dismissAmountDialog();
		// A NumberFormatException from the payment call is shown as a missing-value message
		// instead of crashing the screen.
		try {
			float amount = amountOptions[selectedIndex];
			PayManager.payRecharge(this, amount, orderId,
					new RechargeResultCallback(this, amount));
		} catch (NumberFormatException e) {
			e.printStackTrace();
			showToast(getString(R.string.no_values_msg));
		}

	}

	/** 请求订单信息 */
	void requestOrder(String orderId) {
		// Cancels a request that is still running, so only the newest order fetch continues.
		if (requestTask != null && !requestTask.isCancelled()) {
			requestTask.cancel(true);
		}
		DialogFacade.showToast(this, "");
		requestTask = new HttpRequestTask(this, new JourneyFetchCallback(this));
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("order_id", orderId);
		requestTask.setUrlAndParams(ApiUrls.orderUrl, map);
		// The response goes to JourneyFetchCallback, which is given this activity.
		requestTask.execute("get");
	}

	/** Payment results: 100 paid, 101 fetch the order, 102 topped up, 103 order timed out. */
	Handler resultHandler = new AccountHandler(this);

	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			Intent intent;
			switch (msg.what) {
			// The result intent targets whichever decide screen started the payment. A broadcast
			// then asks listeners to dismiss their waiting dialog.
			case SEND_TO_UD:
				if (TestDriveUserDecideActivity.class.getSimpleName().equals(
						source)) {
					intent = new Intent(AccountActivity.this,
							TestDriveUserDecideActivity.class);
				} else {
					intent = new Intent(AccountActivity.this,
							UserDecideActivity.class);
				}
				setResult(RESULT_OK, intent);
				intent = new Intent(
						ParamBroadcastAction.ACTION_DISMISS_WATTING_DIALOG);
				sendBroadcast(intent);
				break;
			case SEND_WITH_NEW_API:
				requestOrder(orderId);
				break;
			case SEND_TO_ACCOUNT:
				// Only stores the code for later; nothing else happens on this message.
				int code = msg.arg1;
				payCode = code;
				break;
			}
		}
	};

}
