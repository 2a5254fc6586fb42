/*
 * Collects a pick-up place, a drop-off place and an expected start time for a proposed custom bus
 * line, then posts them to the custom line endpoint. Address pickers are opened with request codes
 * 1 and 2, and their results fill startAddress/endAddress and the matching texts. The time popup
 * reports through BusSuggestInputCallback. submitOrder builds the request, and
 * BusSuggestCreateCallback handles the reply. When the detail screen opened by that callback
 * returns with request code 33, the three text fields are cleared, so the next submit needs fresh
 * selections.
 */
package com.zentafen.androiddrive.bus.my;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.zentafen.androiddrive.BaseTitleActivity;
import com.zentafen.androiddrive.R;
import com.zentafen.androiddrive.ZentafenApplication;
import com.zentafen.androiddrive.api.BusApiUrls;
import com.zentafen.androiddrive.bus.picker.HourMinutePopup;
import com.zentafen.androiddrive.business.model.AddressInfo;
import com.zentafen.androiddrive.business.model.UserSession;
import com.zentafen.androiddrive.business.ordercar.SelectAddressCommonActivity;
import com.zentafen.androiddrive.config2.AppConfig;
import com.zentafen.androiddrive.net.http.HttpRequestTask;
import com.zentafen.androiddrive.utils.CommonUtils;
import com.zentafen.androiddrive.utils.DialogFacade;
import com.zentafen.androiddrive.utils.SharedPrefsUtil;

import java.util.HashMap;
import java.util.Map;

public class BusSuggestInputActivity extends BaseTitleActivity
		implements View.OnClickListener {

	public final String tag = BusSuggestInputActivity.class.getSimpleName();

	private TextView startAddressText;
	private TextView endAddressText;
	/**
	 * Protected and read by BusSuggestCreateCallback, which forwards its trimmed text as the start
	 * time when the server accepts a new line.
	 */
	protected TextView timeText;

	private HourMinutePopup timePopup;
	private Context context;
	private String currentCity;
	private RelativeLayout lineLayout;

	/**
	 * Package-private so BusSuggestCreateCallback can read the names. initData sets startAddress
	 * to an empty AddressInfo, while endAddress stays null until a drop-off result arrives.
	 * endAddressText is filled only in that same step, so a non-empty drop-off text means
	 * endAddress is set.
	 */
	AddressInfo startAddress;
	AddressInfo endAddress;
	/**
	 * Set by submitOrder before the request is sent, and read back by the create callback as the
	 * creator id.
	 */
	String userId;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_bus_suggest_input);
		context = this;
		initViews();
		initData();
	}

	public void initViews() {
		middleButton.setText("定制线路");
		leftImage.setImageResource(R.drawable.xml_btn_back_arrow_bg);
		leftImage.setVisibility(View.VISIBLE);
		leftImage.setOnClickListener(this);

		rightButton.setText("未完成线路");
		rightButton.setTextColor(Color.parseColor("#000000"));
		rightButton.setVisibility(View.VISIBLE);
		rightButton.setOnClickListener(this);

		findViewById(R.id.btn_suggest_select_time_layout).setOnClickListener(
				this);
		findViewById(R.id.btn_suugest_bus_submit).setOnClickListener(this);

		lineLayout = (RelativeLayout) findViewById(R.id.suggest_line_layout);
		timeText = (TextView) findViewById(R.id.btn_suggest_bus_timeselected);
		startAddressText = (TextView) findViewById(R.id.et_suggest_bus_start_address_text);
		endAddressText = (TextView) findViewById(R.id.et_suggest_bus_end_address_text);
		startAddressText.setOnClickListener(this);
		endAddressText.setOnClickListener(this);
	}

	protected void initData() {
		// The popup is built once and reused; showTimePicker relies on it being non-null.
		if (timePopup == null) {
			timePopup = new HourMinutePopup(LayoutParams.MATCH_PARENT,
					LayoutParams.WRAP_CONTENT, this,
					new BusSuggestInputCallback(this));
		}

		startAddress = new AddressInfo();
		// This city short name feeds both address pickers, their city code and name lookups, and
		// the unfinished-list screen's city extra.
		currentCity = ZentafenApplication.getShowShort();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {

		case R.id.image_left:// 返回按钮点击
			finish();
			break;
		case R.id.btn_suggest_select_time_layout:// 选择时间按钮点击
			MobclickAgent.onEvent(ZentafenApplication.getInstance(),
					"bus_create_time");
			showTimePicker();
			break;
		case R.id.btn_suugest_bus_submit:// 提交按钮点击
			submitOrder();
			break;
		case R.id.et_suggest_bus_start_address_text:// 上车地点点击
			MobclickAgent.onEvent(ZentafenApplication.getInstance(),
					"bus_create_on");
			Log.d("bus","---"+ZentafenApplication.getShowShort());
            Intent intent = SelectAddressCommonActivity
                    .createIntentWithOptions(this, true, "上车地点", currentCity,
                            AppConfig.getCityCode(currentCity),
                            AppConfig.getCityName(currentCity), true, true, 1,null);
			// The city switcher in the pick-up picker is hidden when no bus city list is
			// configured or the list holds a single city. The drop-off picker below never gets
			// this flag; it is told it is not the start point instead.
			if (AppConfig.getBusCities()== null || 1==AppConfig.getBusCities().size()){
				intent.putExtra("hide_city",true);
			}
            startActivityForResult(intent, 1);
			break;
		case R.id.et_suggest_bus_end_address_text:// 下车地点点击
			MobclickAgent.onEvent(ZentafenApplication.getInstance(),
					"bus_create_off");
            Intent dropOffIntent = SelectAddressCommonActivity
                    .createIntentWithOptions(this, true, "下车地点", currentCity,
                            AppConfig.getCityCode(currentCity),
                            AppConfig.getCityName(currentCity), true, true, 1,null);
			dropOffIntent.putExtra("isStart", false);
			startActivityForResult(dropOffIntent, 2);
			break;
		case R.id.button_right:// 未完成按钮点击
			startActivity(new Intent(context, BusSuggestListActivity.class).putExtra("currentCity", currentCity));
			break;
		default:
			break;
		}
	}

	/**
	 * Starts false. submitOrder refuses to send anything while it is false, and it also requires
	 * both address texts to be filled.
	 */
	Boolean canSubmit = false;

	// 提交申请
	private void submitOrder() {
		String fromAddress = startAddressText.getText().toString().trim();
		String toAddress = endAddressText.getText().toString().trim();
		if (!canSubmit || TextUtils.isEmpty(toAddress)
				|| TextUtils.isEmpty(fromAddress)) {
			showToast("请将线路信息补充完整");
			return;
		}
		Map<String, String> params = new HashMap<String, String>();
		params.put("in_coord_type", "baidu");
		params.put("city", startAddress.city);
		// The stored user id keys the cached session, e.g. id 42 reads "userinfo_42". The
		// cellphone is taken from that session; without one no request is made.
		userId = SharedPrefsUtil.getString(ZentafenApplication.getInstance(),
				"sp_login_user_id", "user_id");
		Log.d("bus", "user_id:" + userId);
		UserSession currentUser = (UserSession) ZentafenApplication
				.getInstance().readCache(
						String.format("userinfo_%s", userId));
		if (currentUser == null) {
			return;
		}
		params.put("cellphone", currentUser.phone);
		Log.d("bus", "user_id:" + userId + "---phone:" + currentUser.phone);
		params.put("user_id", userId);
		params.put("start_latitude", "" + startAddress.latitude);
		params.put("start_longitude", "" + startAddress.longitude);
		params.put("start_position", "" + startAddress.name);
		params.put("end_latitude", "" + endAddress.latitude);
		params.put("end_longitude", "" + endAddress.longitude);
		params.put("end_position", "" + endAddress.name);
		params.put("expect_start_time", "" + timeText.getText().toString().trim());

		// The create callback dismisses this loading toast on both success and failure.
		DialogFacade.showToast(BusSuggestInputActivity.this, "数据提交中...");
		HttpRequestTask task = new HttpRequestTask(new BusSuggestCreateCallback(
				this));
		// The request runs asynchronously. BusSuggestCreateCallback reads userId, startAddress and
		// endAddress from this activity when the reply arrives.
		task.setUrlAndParams(BusApiUrls.customLineUrl, params);
		task.execute("post");
	}

	// 显示时间选择控件
	private void showTimePicker() {
		if (timePopup != null) {
			timePopup.showAtLocation(lineLayout, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
			timePopup.update();
		} else {
			showToast("时间选择控件初始化失败，请退出后重试");
		}
	}

	/**
	 * 选择地址返回结果
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		if (requestCode == 1 && resultCode == RESULT_OK) {
			AddressInfo address = (AddressInfo) data
					.getSerializableExtra("address");
			if (address == null) {
				return;
			}

			// A picked address is accepted only when its name, latitude and longitude are all
			// non-empty; otherwise the previous selection and text stay as they were.
			if (CommonUtils.hasEmptyValue(address.name)
					|| CommonUtils.hasEmptyValue(address.latitude)
					|| CommonUtils.hasEmptyValue(address.longitude)) {
				return;
			}
			startAddress = address;
			startAddressText.setText(startAddress.name);
		}

		if (requestCode == 2 && resultCode == RESULT_OK) {

			AddressInfo address = (AddressInfo) data
					.getSerializableExtra("address");
			if (address == null) {
				return;
			}

			if (CommonUtils.hasEmptyValue(address.name)
					|| CommonUtils.hasEmptyValue(address.latitude)
					|| CommonUtils.hasEmptyValue(address.longitude)) {
				return;
			}
			endAddress = address;
			endAddressText.setText(endAddress.name);
		}
		// Request code 33 is the detail screen opened after a create reply. The texts are cleared
		// whatever its result code is, and because submitOrder checks them, new addresses must be
		// picked before the next submit.
		if (requestCode == 33) {
			endAddressText.setText("");
			startAddressText.setText("");
			timeText.setText("");
		}
	}
}
