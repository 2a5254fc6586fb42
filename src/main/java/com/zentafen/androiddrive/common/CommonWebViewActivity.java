/*
 * Hosts a web page in a WebView under a title bar, passes the session to it through a cookie, and
 * turns commands coming from the page into native screens. onCreate reads title and url from the
 * intent extras before building the title bar and loading the page. dispatchCommand takes a
 * parameter map keyed by "command" and opens ordering, login, registration, driver details, a
 * phone call or sharing. Every command first clears shareParams and hides the share button, so
 * only a share command coming from an iframe shows the button again. The back key and the back
 * arrow walk web history before closing.
 */
package com.zentafen.androiddrive.common;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.zentafen.androiddrive.BaseTitleActivity;
import com.zentafen.androiddrive.R;
import com.zentafen.androiddrive.ZentafenApplication;
import com.zentafen.androiddrive.business.driver.DriverInfoActivity;
import com.zentafen.androiddrive.business.model.CommitOrderEntity;
import com.zentafen.androiddrive.business.ordercar.flight.OrderCarPlaneActivity;
import com.zentafen.androiddrive.config.AppConfig;
import com.zentafen.androiddrive.login.VerificationLoginActivity;
import com.zentafen.androiddrive.my.ShareAppActivity;
import com.zentafen.androiddrive.testDrive.ordercar.OrderCarShiJiaReserveActivity;
import com.zentafen.androiddrive.testDrive.ordercar.OrderCarShiJiaRightNowActivity;
import com.zentafen.androiddrive.utils.CommonUtils;
import com.zentafen.androiddrive.utils.DialogFacade;
import com.zentafen.network.NetworkType;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;

public class CommonWebViewActivity extends BaseTitleActivity implements
		View.OnClickListener {

	private static final String TAG = CommonWebViewActivity.class
			.getSimpleName();
	private String title;
	protected String url;

	public WebView webView;

	int state = 0;
	Handler handler = new Handler();
	/**
	 * Shows the unstable-network toast when run through handler; onPause removes any pending run
	 * of it.
	 */
	UnstableNetRunnable unstableNetTask = new UnstableNetRunnable();

	public static int mode = 0;
	/**
	 * Static, so the value set by the open methods outlives this instance; this class only ever
	 * sets it to true.
	 */
	public static boolean launchedFromWeb = false;

	/**
	 * Replaced by an empty map on each command, and by the page's own map on a share.
	 */
	public Map<String, String> shareParams = new HashMap<String, String>();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.question_main);

		// Without extras, title and url stay null and onNoUrl runs; the title bar and loading
		// still go ahead.
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			this.title = bundle.getString("title");
			this.url = bundle.getString("url");
		} else {
			onNoUrl();
		}

		initTitleBar();
		loadWebView();
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	/**
	 * The cookie is written and synced before loadUrl, so the first page request already carries
	 * it.
	 */
	protected void loadWebView() {
		webView = (WebView) findViewById(R.id.wv_question);
		// 设置默认显示文本的字符编码
		webView.getSettings().setDefaultTextEncodingName("utf-8");
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setUseWideViewPort(true);
		// 设置User-Agent信息
		String ua = webView.getSettings().getUserAgentString();
		// Appends a fixed app tag and the current network type to the default user agent, so pages
		// can read both.
		webView.getSettings().setUserAgentString(
				ua + " Jiadao/6.2.4 NetType/"
						+ NetworkType.getNetworkType(this));

		// 设置token,并将其写入到cookie中
		String token = "";

		// Logged-out users get an empty token value in the cookie.
		if (ZentafenApplication.getInstance().getLoggedIn()) {
			token = ZentafenApplication.getInstance().getAccessToken();
		}
		CookieSyncManager.createInstance(this);
		CookieManager cookieManager = CookieManager.getInstance();
		// Clearing all cookies first drops any session left from an earlier user. The single
		// cookie string then sets both the token and the device value for the root path of the
		// cookie domain.
		cookieManager.removeAllCookie();
		String cookieString = AppConfig.tokenCookieName + "=" + token + ";"
				+ AppConfig.deviceCookieName + "="
				+ AppConfig.deviceCookieValue;
		cookieManager.setCookie(AppConfig.cookieDomain + "/", cookieString);
		CookieSyncManager.getInstance().sync();
		// Offline, this only shows a toast; the URL is never loaded further down, so the view
		// stays blank.
		if (!CommonUtils.isNetworkConnected(this)) {
			showToast("抱歉，您的网络不稳定！");
		}

		webView.setWebViewClient(new CommonWebViewClient(this));
		// Page titles replace the title-bar text as they arrive, while an empty title keeps the
		// one from the extras.
		webView.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				super.onProgressChanged(view, newProgress);
			}

			@Override
			public void onReceivedTitle(WebView view, String title) {
				super.onReceivedTitle(view, title);
				if (!TextUtils.isEmpty(title)) {
					middleButton.setText(title);
				}
			}
		});
		// load Url
		if (CommonUtils.isNetworkConnected(this)) {
			webView.loadUrl(url);
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		handler.removeCallbacks(unstableNetTask);
	}

	// called when no extras are passed; does nothing by default
	protected void onNoUrl() {
	}

	private class UnstableNetRunnable implements Runnable {

		@Override
		public void run() {
			showToast("抱歉，您的网络不稳定！");
		}
	}

	/**
	 * The share button is given its label and colour here but left hidden; handleShare shows it
	 * for iframe shares.
	 */
	protected void initTitleBar() {
		if (!TextUtils.isEmpty(title)) {
			middleButton.setText(title);
		}

		leftImage.setImageResource(R.drawable.xml_btn_back_arrow_bg);
		leftImage.setVisibility(View.VISIBLE);
		leftImage.setOnClickListener(this);

		rightButton.setVisibility(View.GONE);
		rightButton.setTextColor(getResources().getColor(R.color.black));
		rightButton.setText("分享");

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent keyEvent) {
		// Only the first key-down of a back press is handled here, so repeats from a held key go
		// to default handling. Open dialogs close first. If there is web history the page steps
		// back; otherwise super's default runs.
		if ((keyCode == KeyEvent.KEYCODE_BACK)
				&& (keyEvent.getRepeatCount() == 0)) {
			DialogFacade.dismissAllDialogs();
			if (webView.canGoBack()) {
				if (keyCode == KeyEvent.KEYCODE_BACK) {
					webView.goBack();
					return true;
				}
			}
		}
		return super.onKeyDown(keyCode, keyEvent);
	}

	/**
	 * A missing or unknown command changes nothing beyond the reset and the hidden share button.
	 * The phone call command is matched as the literal "tel:".
	 */
	public void dispatchCommand(Map<String, String> params) {
		resetParams();
		hideShareButton();

		String cmd = params.get("command");

		// 下单
		if ("neworder".equals(cmd)) {
			openNewOrder(params);
		}
		// 打开登录界面
		else if ("login".equals(cmd)) {
			openLogin(params);
		}
		// 打开司机详情
		else if ("driverCard".equals(cmd)) {
			openDriverCard(params);
		}
		// 打开注册页面
		else if ("reg".equals(cmd)) {
			openRegister(params);
		}
		// 打电话
		else if ("tel:".equals(cmd)) {
			callPhone(params);
		}

		// 分享
		else if ("share".equals(cmd)) {
			handleShare(params);
		}
	}

	private void hideShareButton() {
		rightButton.setVisibility(View.GONE);
	}

	private void showShareButton() {
		rightButton.setVisibility(View.VISIBLE);
	}

	// 重置分享的一些参数
	private void resetParams() {
		shareParams = new HashMap<String, String>();
	}

	/**
	 * Each field is URL-decoded as UTF-8, and a missing key reads as "". weiboDescription is never
	 * filled. shareParams becomes the caller's own map, with its "from" entry blanked. If decoding
	 * throws, fields decoded so far keep their values and shareParams stays the empty map from
	 * resetParams.
	 */
	private void handleShare(Map<String, String> params) {
		String title = "";
		String description = "";
		String weiboDescription = "";
		String imageUrl = "";
		String link = "";

		String from = "";

		try {
			from = URLDecoder.decode(
					params.get("from") == null ? "" : params.get("from"),
					"UTF-8");
			title = URLDecoder.decode(
					params.get("title") == null ? "" : params.get("title"),
					"UTF-8");
			link = URLDecoder.decode(
					params.get("link") == null ? "" : params.get("link"),
					"UTF-8");
			imageUrl = URLDecoder.decode(
					params.get("pics") == null ? "" : params.get("pics"),
					"UTF-8");
			description = URLDecoder.decode(
					params.get("content") == null ? "" : params.get("content"),
					"UTF-8");

			shareParams = params;
			shareParams.put("from", "");
		} catch (UnsupportedEncodingException e) {

			e.printStackTrace();
		}

		// 如果是iframe，不一样
		if ("iframe".equals(from)) {
			// An iframe share only shows the share button and gives it a CloseClickListener. Any
			// other share opens ShareAppActivity at once with the decoded data and source
			// "share_other", sliding in from below.
			showShareButton();
			rightButton.setOnClickListener(new CloseClickListener(this));
		} else {
			// 分享
			ShareAppActivity.ShareData shareData = new ShareAppActivity.ShareData(
					title, description, weiboDescription, imageUrl,
					-1, imageUrl, -1,
					link);
			Intent mIntent = new Intent();
			mIntent.putExtra("share_data", shareData);
			mIntent.setClass(this, ShareAppActivity.class);
			String source = "share_other";
			mIntent.putExtra("source", source);
			this.startActivity(mIntent);
			this.overridePendingTransition(R.anim.push_up_in, 0);
		}
	}

	@Override
	public void onClick(View view) {
		// The back arrow acts like the back key: dialogs are dismissed, web history comes first,
		// and finish runs only when there is none.
		switch (view.getId()) {
		case R.id.image_left:
			DialogFacade.dismissAllDialogs();
			if (webView.canGoBack()) {
				webView.goBack();
				return;
			}
			finish();
			break;
		}
	}

	private void callPhone(Map<String, String> params) {
		String phone = params.get("phone");
		// ACTION_CALL dials directly instead of opening the dialer, which needs the call-phone
		// permission.
		startActivity(new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + phone)));
	}

	/**
	 * Registration opens the same verification-login screen as login, passing the page's source
	 * and invite code.
	 */
	private void openRegister(Map<String, String> params) {
		String source = params.get("source");
		String invite_code = params.get("invite_code");
		Intent intent = new Intent(this, VerificationLoginActivity.class);
		intent.putExtra("found_source_key", source);
		intent.putExtra("found_invite_code", invite_code);

		launchedFromWeb = true;
		startActivity(intent);
	}

	private void openDriverCard(Map<String, String> params) {
		String source = params.get("source");
		String invite_code = params.get("invite_code");
		String driverId = params.get("driverId");
		Intent intent = new Intent(this, DriverInfoActivity.class);
		// The driver id travels under the target class's simple name as the extra key.
		intent.putExtra(DriverInfoActivity.class.getSimpleName(), driverId);
		intent.putExtra("found_source_key", source);
		intent.putExtra("found_invite_code", invite_code);
		launchedFromWeb = true;
		startActivity(intent);
	}

	private void openLogin(Map<String, String> params) {

		Intent intent = new Intent(this, VerificationLoginActivity.class);
		// Null params is accepted here; the source and invite-code extras are then just left off.
		if (params != null) {
			String source = params.get("source");
			String invite_code = params.get("invite_code");
			intent.putExtra("found_source_key", source);
			intent.putExtra("found_invite_code", invite_code);
		}

		launchedFromWeb = true;
		startActivity(intent);
	}

	private void openNewOrder(Map<String, String> params) {
		// Logged-out users are sent to login with the same params instead of ordering.
		if (!ZentafenApplication.getInstance().getLoggedIn()) {
			openLogin(params);

		} else {
			launchedFromWeb = true;

			String type = params.get("type");
			String city = params.get("city");
			String carType = params.get("car_type_id");

			String startLat = params.get("start_lat");
			String startLong = params.get("start_lng"); 
			String fromPos = params.get("start_address");

			String endLat = params.get("end_lat");
			String endLong = params.get("end_lng");
			String toPos = params.get("end_address");

			String productTypeId = "1";
			CommitOrderEntity orderEntity = new CommitOrderEntity();
			// 参数非法，默认为北京
			if (CommonUtils.hasEmptyValue(city))
				city = "bj";

			orderEntity.city = city;
			orderEntity.carTypeIds = carType;
			orderEntity.startLat = startLat;
			orderEntity.startLng = startLong;
			orderEntity.fromPos = fromPos;
			orderEntity.endLat = endLat;
			orderEntity.endLng = endLong;
			orderEntity.toPos = toPos;

			// 默认为按小时用车
			if (CommonUtils.hasEmptyValue(type))
				type = "1";

			// A missing type becomes "1", which matches no branch. Like any unknown type, it falls
			// through with productTypeId "1" to the general order screen. Example: "halfDay" sets
			// "11" and reaches the same screen. Each branch records its own analytics event.
			if (type.equals("hourly")) {
				productTypeId = "1";
				com.umeng.analytics.MobclickAgent.onEvent(ZentafenApplication.getInstance(),
						"H5_order");
			} else if (type.equals("asap")) {
				orderEntity.isAsap = "1";
				productTypeId = "1";
				com.umeng.analytics.MobclickAgent.onEvent(ZentafenApplication.getInstance(), "H5_hail");
			} else if (type.equals("fromAirport")) {
				// fromAirport opens the flight screen on fragment 0 with product "7", and
				// toAirport opens it on fragment 1 with product "8". Both return before the
				// general order screen.
				Intent intent = new Intent(this, OrderCarPlaneActivity.class);
				orderEntity.productTypeId = "7";
				intent.putExtra("_current_frag_key", 0);
				intent.putExtra("_order_data_key", orderEntity);

				startActivity(intent);
				com.umeng.analytics.MobclickAgent.onEvent(ZentafenApplication.getInstance(), "H5_airport");
				return;
			} else if (type.equals("toAirport")) {
				Intent intent = new Intent(this, OrderCarPlaneActivity.class);
				orderEntity.productTypeId = "8";

				intent.putExtra("_current_frag_key", 1);
				intent.putExtra("_order_data_key", orderEntity);
				com.umeng.analytics.MobclickAgent.onEvent(ZentafenApplication.getInstance(), "H5_airport");
				startActivity(intent);
				return;
			} else if (type.equals("fromStation")) {
				productTypeId = "7";
				com.umeng.analytics.MobclickAgent.onEvent(ZentafenApplication.getInstance(), "H5_railway");
			} else if (type.equals("toStation")) {
				productTypeId = "8";
				com.umeng.analytics.MobclickAgent.onEvent(ZentafenApplication.getInstance(), "H5_railway");
			} else if (type.equals("halfDay")) {
				com.umeng.analytics.MobclickAgent.onEvent(ZentafenApplication.getInstance(), "H5_halfday");
				productTypeId = "11";
			} else if (type.equals("fullDay")) {
				com.umeng.analytics.MobclickAgent.onEvent(ZentafenApplication.getInstance(), "H5_day");
				productTypeId = "12";
			} else if (type.equals("testDriverRightNow")) {
				// Test-drive types open their own screen without the order entity or any of the
				// page's parameters.
				com.umeng.analytics.MobclickAgent.onEvent(ZentafenApplication.getInstance(), "H5_sjnow");
				startActivity(com.zentafen.androiddrive.testDrive.ordercar.BaseOrderCarActivity
						.createIntent(OrderCarShiJiaRightNowActivity.class));
				return;
			} else if (type.equals("testDriverReserve")) {
				com.umeng.analytics.MobclickAgent.onEvent(ZentafenApplication.getInstance(), "H5_sjyuyue");
				startActivity(com.zentafen.androiddrive.testDrive.ordercar.BaseOrderCarActivity
						.createIntent(OrderCarShiJiaReserveActivity.class));
				return;
			}

			if (CommonUtils.hasEmptyValue(productTypeId)) {
				productTypeId = "1";
			}

			// Station and day types reuse "7", "8", "11" and "12" here but still go to the general
			// order screen.
			orderEntity.productTypeId = productTypeId;

			startActivity(com.zentafen.androiddrive.business.ordercar.BaseOrderCarActivity
					.createIntent(orderEntity));
			return;
		}
	}
}
