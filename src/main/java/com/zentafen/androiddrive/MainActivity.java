package com.zentafen.androiddrive;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.YCLocationManager;
import com.baidu.mapapi.model.LatLng;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.zentafen.androiddrive.api.ApiUrls;
import com.zentafen.androiddrive.business.home.adapter.HomeMsgManager;
import com.zentafen.androiddrive.business.home.adapter.MsgCenterCallback;
import com.zentafen.androiddrive.business.home.adapter.MsgCenterWindow;
import com.zentafen.androiddrive.business.selectcity.SelectCityRouter;
import com.zentafen.androiddrive.config2.City;
import com.zentafen.androiddrive.db.ChatTable;
import com.zentafen.androiddrive.my.MyActivity;
import com.zentafen.androiddrive.net.http.HttpRequestTask;
import com.zentafen.androiddrive.utils.CommonUtils;
import com.zentafen.androiddrive.view.CommonDialog;
import com.zentafen.androiddrive.view.MainBottomPopup;
import com.zentafen.androiddrive.view.ScaleImageView;
import com.zentafen.androiddrive.view.guide.GuidePrefs;

import java.util.HashMap;
import java.util.Map;

/**
 * Home screen. It shows one service tab at a time (mode 10 special car, 40 test drive, 60 bus),
 * picked in MainBottomPopup from the bar at the bottom. It keeps the shown city and the device
 * location, and hands the home order messages to the visible tab.
 */
public class MainActivity extends Activity implements View.OnClickListener {

	/** The shown service tab: 10 special car, 40 test drive, 60 bus. */
	public static int currentMode = 10;
	/** Cleared while the message center window animates; cards ignore taps until it is set. */
	public static boolean flagReady = true;
	/** Set while a bus card's order detail is loading; cleared when the home is back in front. */
	public static boolean pendingRefresh = false;

	Context appContext;
	public ScaleImageView arrowView;
	View titleLayout;
	Button rightButton;
	private TextView serviceText;
	SpecialCarFragment homeFragment;
	TestDriveFragment trialFragment;
	BusFragment busFragment;
	/** Short name of the shown city; the tabs request their data for it. */
	String currentCityName = "";
	ImageLoader imageLoader;
	YCLocationManager locationManager;
	/** LocationHandler: LocationPollTask runs on it and the located city is answered to it. */
	Handler delayHandler;
	/** Location polls left before the city is asked for without a fix. */
	int loadAttempts;
	HomeMsgManager homeMsgManager;
	private RefreshObserver refreshObserver;
	private MsgReceiver msgReceiver;
	private boolean onTop = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		appContext = getApplicationContext();
		titleLayout = findViewById(R.id.title_layout);
		rightButton = (Button) findViewById(R.id.btn_city);
		serviceText = (TextView) findViewById(R.id.tv_service_type);
		arrowView = (ScaleImageView) findViewById(R.id.iv_arrow);
		// The arrow bounces on the first four starts.
		if (GuidePrefs.shouldShowArrow(this)) {
			arrowView.bounce();
			GuidePrefs.recordArrowShown(this);
		}
		rightButton.setOnClickListener(this);
		findViewById(R.id.btn_my).setOnClickListener(this);
		findViewById(R.id.vg_service_type).setOnClickListener(this);

		currentCityName = ZentafenApplication.getShowShort();
		rightButton.setText(ZentafenApplication.getShowHan());

		// Message 1 of RefreshHandler and any change of the chat table redraw the home messages.
		homeMsgManager = new HomeMsgManager(this, new RefreshHandler(this));
		refreshObserver = new RefreshObserver(this, new Handler());
		getContentResolver().registerContentObserver(ChatTable.contentUri, true, refreshObserver);
		msgReceiver = new MsgReceiver(this);
		registerReceiver(msgReceiver, new IntentFilter("com.zentafen.android.loop.message"));

		locationManager = YCLocationManager.getInstance(this);
		locationManager.startLocation();
		delayHandler = new LocationHandler(this);
		loadAttempts = 10;
		// LocationPollTask asks for the city of the fix; LocationHandler applies it.
		delayHandler.post(new LocationPollTask(this));

		switchTab(getSharedPreferences("last_selected_business_type", MODE_PRIVATE)
				.getInt("last_selected_business_type", 10));

		if (ZentafenApplication.getInstance().getLoggedIn()) {
			requestUser();
		}
	}

	/**
	 * Renews the user's token (LoginCallback stores it, or shows the black-device dialog) and
	 * reloads the user's details (ConfigCallback).
	 */
	private void requestUser() {
		ZentafenApplication app = ZentafenApplication.getInstance();
		Map<String, String> params = new HashMap<String, String>();
		params.put("grant_type", "refresh_token");
		params.put("device_token", app.getBaiduUserId());
		params.put("uuid", app.getDeviceUniqueId());
		params.put("refresh_token", app.getRefreshToken());
		HttpRequestTask tokenTask = new HttpRequestTask(new LoginCallback(this));
		tokenTask.setUrlAndParams(ApiUrls.TOKEN_URL, params);
		tokenTask.execute("authentication");

		HttpRequestTask userTask = new HttpRequestTask(new ConfigCallback(this));
		userTask.setUrlAndParams(ApiUrls.configUrl, new HashMap<String, String>());
		userTask.execute("get");
	}

	@Override
	protected void onResume() {
		super.onResume();
		onTop = true;
		pendingRefresh = false;
		if (ZentafenApplication.getInstance().getLoggedIn()) {
			homeMsgManager.loadNotifications();
		}
	}

	@Override
	protected void onPause() {
		onTop = false;
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		delayHandler.removeCallbacksAndMessages(null);
		unregisterReceiver(msgReceiver);
		getContentResolver().unregisterContentObserver(refreshObserver);
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.btn_city:
				startActivityForResult(SelectCityRouter.createIntent(this), 110);
				break;
			case R.id.btn_my:
				startActivity(new Intent(this, MyActivity.class).putExtra("notifications",
						homeMsgManager.getNotifications()));
				break;
			case R.id.vg_service_type:
				new MainBottomPopup(this, v, CommonUtils.buildCarTypeList(currentCityName, currentMode),
						arrowView).showAtLocation(getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
				break;
		}
	}

	/**
	 * The city pickers answer with result code 110 and the City under "data". LocationHandler's
	 * default message then applies the saved city and refreshes the tabs.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 110 && data != null && data.getSerializableExtra("data") != null) {
			City city = (City) data.getSerializableExtra("data");
			ZentafenApplication.saveShowShort(city.getShortName());
			ZentafenApplication.saveShowHan(city.getName());
			delayHandler.sendEmptyMessage(2);
		}
	}

	@Override
	public void onBackPressed() {
		CommonDialog.showDialog(this, "确定要退出吗？", getString(R.string.app_cancel), "退出", null,
				new ExitClickListener(this));
	}

	/** Its only button closes the app. */
	void showBlackDeviceDialog(String message) {
		CommonDialog.showCancelableDialog(this, message, getString(R.string.ok),
				new ExitClickListener(this), false);
	}

	/**
	 * Shows the fragment of the mode, creating it on first use, and hides the others.
	 */
	public void switchTab(int mode) {
		currentMode = mode;
		FragmentTransaction transaction = getFragmentManager().beginTransaction();
		for (Fragment tab : new Fragment[] { homeFragment, trialFragment, busFragment }) {
			if (tab != null) {
				transaction.hide(tab);
			}
		}
		Fragment tab = currentTab();
		if (tab != null) {
			transaction.show(tab);
		} else {
			if (mode == 40) {
				tab = trialFragment = new TestDriveFragment();
			} else if (mode == 60) {
				tab = busFragment = new BusFragment();
			} else {
				tab = homeFragment = new SpecialCarFragment();
			}
			transaction.add(R.id.fl_content, tab);
		}
		transaction.commitAllowingStateLoss();
		serviceText.setText(mode == 40 ? "试驾" : mode == 60 ? "巴士" : "专车");
	}

	private Fragment currentTab() {
		return currentMode == 40 ? trialFragment : currentMode == 60 ? busFragment : homeFragment;
	}

	/**
	 * The tabs request their data for this city. The bus tab falls back to special car in a city
	 * without buses.
	 */
	void updateCity(String city, int mode) {
		currentCityName = city;
		if (mode == 60 && !CommonUtils.isBusServiceOpen(city)) {
			switchTab(10);
		}
	}

	/** Null until a fix is known. */
	public LatLng getCurrentLatLng() {
		BDLocation location = locationManager.getLastKnownLocation();
		return location == null ? null : new LatLng(location.getLatitude(), location.getLongitude());
	}

	/** Puts the first home message into the tab that is being shown. */
	void addHomeMessage(MsgCenterCallback tab) {
		homeMsgManager.refreshNotificationCenter(tab);
	}

	/**
	 * Recounts unread chats and redraws the home message of the visible tab. The mode is shared by
	 * all homes, so another home may show a tab that this one has not built yet: it has none to redraw.
	 */
	void refreshFragmentMessages() {
		homeMsgManager.updateUnreadCounts();
		if (currentTab() != null) {
			homeMsgManager.refreshNotificationCenter((MsgCenterCallback) currentTab());
		}
	}

	/** After logout: no home messages are left. */
	void clearMsgNotification() {
		homeMsgManager.clearNotifications();
		refreshFragmentMessages();
	}

	/** Closes the message center window. */
	public void onHomeIdle() {
		MsgCenterWindow.dismiss();
	}

	boolean isTopActivity() {
		return onTop;
	}
}
