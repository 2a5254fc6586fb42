/*
 * Lets the user edit a trip's passenger name and phone, in one of two modes set by whether an
 * OrderEntity arrives under data. With an order, the fields start from it and OK sends a PUT to
 * the order endpoint. Without one, they start from the name, num and sms extras, and OK returns
 * the edited values to the caller. In both modes a history list is fetched from the server, and a
 * phone-book row opens a picker screen; either can fill the inputs.
 */
package com.zentafen.androiddrive.business.journey;

import android.content.BroadcastReceiver;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.zentafen.androiddrive.BaseTitleActivity;
import com.zentafen.androiddrive.R;
import com.zentafen.androiddrive.api.ApiUrls;
import com.zentafen.androiddrive.business.model.OrderEntity;
import com.zentafen.androiddrive.net.http.HttpRequestTask;
import com.zentafen.androiddrive.utils.CommonUtils;

import java.util.ArrayList;
import java.util.HashMap;

/** 修改行程乘客信息 */
public class ChangePassengerActivity extends BaseTitleActivity implements
		View.OnClickListener, AdapterView.OnItemClickListener {

	private EditText nameInput;
	private EditText phoneInput;
	private RelativeLayout phoneBookRow;
	private LinearLayout smsRow;
	private View smsIcon;

	/** 历史乘客列表 */
	ListView historyList;
	PassengerAdapter historyAdapter;

	/** 订单 */
	OrderEntity orderInfo;

	Intent intent;

	String passengerName, passengerPhone;
	boolean smsFlag;

	/** 是否需要短信通知，默认为通知 */
	private int smsOption = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.change_passenger_header_new);
		intent = getIntent();
		// A null order puts the screen in return mode, where nothing is written to the server from
		// here.
		orderInfo = (OrderEntity) intent.getSerializableExtra("data");
		initViews();
		// Must run after initViews, because it writes into the views that initViews looks up.
		loadPassenger();
	}

	protected void initViews() {

		// 主要区域头部
		leftButton.setText("");
		leftButton.setBackgroundResource(R.drawable.xml_btn_back_arrow_bg);
		leftButton.setOnClickListener(this);
		leftButton.setVisibility(View.VISIBLE);
		rightButton.setVisibility(View.VISIBLE);
		middleButton.setText(R.string.passenger_tip1);
		rightButton.setText(R.string.app_ok);
		rightButton.setOnClickListener(this);

		// 主要区域属性和响应区域绑定
		nameInput = (EditText) findViewById(R.id.ct_passenger_name);
		phoneInput = (EditText) findViewById(R.id.ct_passenger_phone);
		// Restricts the keyboard to digits; the phone number is still checked with isMobileNumber
		// on OK.
		phoneInput.setInputType(InputType.TYPE_CLASS_NUMBER);
		// 主要区域点击控件绑定
		phoneBookRow = (RelativeLayout) findViewById(R.id.rl_phone_book);
		smsRow = (LinearLayout) findViewById(R.id.ll_passenger_sms);
		smsIcon = findViewById(R.id.v_passenger_sms_icon);
		historyList = (ListView) findViewById(R.id.lv_history);
		// 设置响应
		smsRow.setOnClickListener(this);
		smsIcon.setOnClickListener(this);
		historyList.setOnItemClickListener(this);
		phoneBookRow.setOnClickListener(this);
	}

	/** 更新控件属性（对历史信息和选中信息做）。 */
	protected void loadPassenger() {

		if (orderInfo != null) {
			// 赋值
			nameInput.setText(orderInfo.passengerName);
			phoneInput.setText(orderInfo.passengerPhone);
		} else {
			// 赋值
			nameInput.setText(getIntent().getStringExtra("name"));
			phoneInput.setText(getIntent().getStringExtra("num"));
			// A missing extra defaults to 1, meaning the passenger is notified.
			smsOption = getIntent().getIntExtra("sms", 1);

			// 设置发送短信勾选按钮
			if (smsOption == 1) {
				smsIcon.setBackgroundResource(R.drawable.duigou_white);
			} else {
				smsIcon.setBackgroundResource(R.drawable.duigou_white_2);
			}
		}

		// History loads in both modes.
		loadHistory();

	}

	@Override
	protected void onPause() {
		super.onPause();
		CommonUtils.unregisterTimeUpReceiver(this, receiver);
	}

	@Override
	protected void onResume() {
		super.onResume();
		CommonUtils.registerTimeUpReceiver(this, receiver);
	}

	/**
	 * Registered in onResume and unregistered in onPause, so it listens only while this screen is
	 * in front.
	 */
	BroadcastReceiver receiver = new CancelServiceReceiver(this);

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.button_right:
			// validateInput also copies the inputs into passengerName and passengerPhone, which
			// both branches below rely on.
			if (validateInput()) {
				if (orderInfo != null) {
					// Order mode logs an analytics event and then PUTs the new passenger; the SMS
					// choice is not part of that request.
					com.umeng.analytics.MobclickAgent.onEvent(this, "trip_send_Name");
					updateOrderPassenger(orderInfo.serviceOrderId + "");
				} else {
					// Return mode finishes with RESULT_OK and the same name, num and sms extras
					// that loadPassenger reads. The caller can therefore pass them straight back
					// in next time.
					Intent intent = new Intent();
					intent.putExtra("name", passengerName);// 名字
					intent.putExtra("num", passengerPhone);// 手机号
					intent.putExtra("sms", smsOption);
					setResult(RESULT_OK, intent);
					finish();
				}
			}
			break;
		case R.id.ll_passenger_sms:
		case R.id.v_passenger_sms_icon:// 发送短信点击
			// Flips between 1 and 0 and redraws the check icon; both the row and the icon trigger
			// it.
			smsOption = smsOption == 0 ? 1 : 0;
			if (smsOption == 1) {
				smsIcon.setBackgroundResource(R.drawable.duigou_white);
			} else {
				smsIcon.setBackgroundResource(R.drawable.duigou_white_2);
			}
			break;
		case R.id.rl_phone_book:// 从电话本加载乘客
			Intent intent = new Intent();
			intent.setClass(this, ChangePassengerActivitySecond.class);
			// Uses request code 17; onActivityResult also requires result code 17 from the picker
			// screen.
			startActivityForResult(intent, 17);
			break;
		case R.id.button_left:
			CommonUtils.hideKeyboard(ChangePassengerActivity.this);
			onBackPressed();
			break;
		default:
			break;
		}
	}

	/** 校验输入 */
	private boolean validateInput() {
		passengerName = nameInput.getText().toString();
		passengerPhone = phoneInput.getText().toString();
		boolean valid = false;
		// The name only has to be non-empty, so spaces pass. The phone must satisfy
		// CommonUtils.isMobileNumber, and the first failing check shows its message.
		if (TextUtils.isEmpty(passengerName)) {
			showResMessage(R.string.passenger_tip2);
		} else if (!CommonUtils.isMobileNumber(passengerPhone)) {
			showResMessage(R.string.passenger_tip3);
		} else {
			valid = true;
		}
		return valid;
	}

	/** 更新订单 */
	private void updateOrderPassenger(String orderId) {
		HttpRequestTask request = new HttpRequestTask(this,
				new ChangePassengerCommitCallback(this));
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("passenger_name", passengerName);
		params.put("passenger_phone", passengerPhone);
		params.put("order_id", orderId);
		request.setUrlAndParams(ApiUrls.orderUrl, params);
		// The reply goes to ChangePassengerCommitCallback, which is given this activity.
		request.execute("put");
	}

	/** 请求乘客列表 */
	private void loadHistory() {
		HttpRequestTask task = new HttpRequestTask(this,
				new PassengerListLoadCallback(this));
		// Sent with no parameters; PassengerListLoadCallback handles the reply.
		task.setUrlAndParams(ApiUrls.passengerListUrl, null);
		task.execute("get");
	}

	/**
	 * Backing data for history taps. onItemClick reads it by position, so it must line up with the
	 * rows the list shows.
	 */
	ArrayList<PassengerContact> historyPassengers = new ArrayList<PassengerContact>();

	/** 点击更新乘客信息 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Copies the tapped entry into the inputs; nothing is saved until OK is pressed.
		PassengerContact passenger = historyPassengers.get(position);
		nameInput.setText(passenger.name);
		phoneInput.setText(passenger.phone);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Both codes must be 17, and a null data intent is ignored; the passenger extra is then
		// read as a PassengerContact.
		if (requestCode == 17 && resultCode == 17) {
			if (data != null) {
				PassengerContact passenger = (PassengerContact) data
						.getSerializableExtra("passenger");
				nameInput.setText(passenger.name);
				phoneInput.setText(passenger.phone);
			}
		}
	}

}
