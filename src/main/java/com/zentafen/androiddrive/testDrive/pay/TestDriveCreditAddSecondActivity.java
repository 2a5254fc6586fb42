/*
 * Binds a credit card through a web page. onCreate builds the bind URL, adding order_id when the
 * order extra carries one, and loadPage sets a session cookie and loads the page if the device is
 * online. When the page navigates to a URL matching verifyUrl, the client blocks that navigation
 * and startPolling starts a timer that queries bindStatusUrl every 3 s. PollTask gives up on its
 * tenth tick. stopBinding cancels the request and the timer and resets the count; it runs on back,
 * on destroy and after giving up.
 */
package com.zentafen.androiddrive.testDrive.pay;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.http.SslError;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.zentafen.androiddrive.BaseTitleActivity;
import com.zentafen.androiddrive.R;
import com.zentafen.androiddrive.ZentafenApplication;
import com.zentafen.androiddrive.api.ApiUrls;
import com.zentafen.androiddrive.business.model.OrderEntity;
import com.zentafen.androiddrive.config.AppConfig;
import com.zentafen.androiddrive.net.http.HttpRequestTask;
import com.zentafen.androiddrive.utils.DialogFacade;
import com.zentafen.androiddrive.utils.LogUtils;

import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

public class TestDriveCreditAddSecondActivity extends BaseTitleActivity
		implements View.OnClickListener {
	static final String LOG_TAG = TestDriveCreditAddSecondActivity.class
			.getSimpleName();
	WebView webView;
	String cardNo = "";
	String showCardNo = "";
	private String bankCode = "";
	private String bankName = "";
	Context context;
	Intent intent;
	String orderId = "";
	String source = "none";
	/**
	 * pollTimer being null means no polling is running. pollCount counts ticks on the timer thread
	 * and is reset by stopBinding and onResume.
	 */
	private Timer pollTimer = null;
	private PollTask pollTask = null;
	private int pollCount = 0;
	private ConnectivityManager connectivityManager;
	boolean firstPage = true;

	/**
	 * This is a regex, so the question mark is escaped to match literally. find() matches it
	 * anywhere in a URL, so a URL with more parameters after done=success still starts polling.
	 */
	private final String verifyUrl = "jiadao://verify_card\\?done=success";
	/**
	 * Copied from the WebView's history after each finished page. When true, back presses go to
	 * the previous page instead of leaving the screen.
	 */
	private boolean canGoBack = false;
	
	HttpRequestTask cardTask = null;
	int state = 0;
	/**
	 * Receives the 1003 messages that onPageStarted queues with a delay; 1001 messages are removed
	 * on back and on destroy.
	 */
	Handler messageHandler = new CreditAddSecondHandler(this);
	
	private HttpRequestTask orderQueryTask = null;
	HttpRequestTask bindStatusTask = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.credit_no_validation);
		context = this;
		intent = getIntent();
		OrderEntity orderEntity = (OrderEntity) intent.getSerializableExtra("data");
		if (orderEntity != null){
			// orderId stays empty without an order, which selects the plain bind URL below; for
			// example, order 42 loads BIND_CREDCARD_URL?order_id=42.
			orderId = orderEntity.orderId + "";
		}
		if (intent.hasExtra("_source")){
			source = intent.getStringExtra("_source");
		}
		
		LogUtils.logWithCaller("Cred", "===orderId==" + orderId + "===_source==" + source);
		
		if (!TextUtils.isEmpty(orderId)) {
			String passengerBindUrl = AppConfig.BIND_CREDCARD_URL + "?order_id=" + orderId;
			loadPage(context, passengerBindUrl);
		} else {
			loadPage(context, AppConfig.BIND_CREDCARD_URL);
		}
	}

	private void loadPage(Context context, String passengerBindUrl) {
		middleButton.setText("信用卡信息");
		leftImage.setImageResource(R.drawable.xml_btn_back_arrow_bg);
		leftImage.setVisibility(View.VISIBLE);
		leftImage.setOnClickListener(this);

		connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		webView = (WebView) findViewById(R.id.wv_bind_cred);
		WebSettings settings = webView.getSettings();
		settings.setDefaultTextEncodingName("utf-8");
		settings.setJavaScriptEnabled(true);

		// The cookie carries the access token only when logged in; otherwise its value is empty.
		String accessToken = "";
		if (ZentafenApplication.getInstance().getLoggedIn()){
			accessToken = ZentafenApplication.getInstance().getAccessToken();
		}
		CookieSyncManager.createInstance(this);
		CookieManager cookieManager = CookieManager.getInstance();
		cookieManager.setAcceptCookie(true);
		// Existing cookies are cleared before the new one is set, and sync pushes the cookie to
		// storage before loadUrl runs.
		cookieManager.removeAllCookie();
		String cookie = AppConfig.COOKIE_NAME + "=" + accessToken;
		cookieManager.setCookie(AppConfig.COOKIE_URL, cookie);

		CookieSyncManager.getInstance().sync();

		LogUtils.logWithCaller("Cred", "==cookie==");

		webView.setWebViewClient(new BindWebViewClient(context));
		webView.setWebChromeClient(new CredChromWebClien());
		// Airplane mode shows a dialog with CreditAddSecondExitListener. An unavailable network
		// shows one with CreditAddSecondCloseListener instead.
		if (!isAirplaneModeOn(context)) {
			if (connectivityManager.getActiveNetworkInfo() != null) {
				if (connectivityManager.getActiveNetworkInfo().isAvailable()) {
					// The clients are set above, so the verify intercept and SSL cancel apply to
					// this load. With no active network, neither a load nor a dialog happens.
					webView.loadUrl(passengerBindUrl);
				} else {
					new AlertDialog.Builder(context)
							.setTitle("连接失败")
							.setMessage("抱歉，您的网络不稳定！")
							.setPositiveButton("确定",
									new CreditAddSecondCloseListener(
											TestDriveCreditAddSecondActivity.this))
							.show();
				}
			}
		} else {
			new AlertDialog.Builder(context)
					.setTitle("连接失败")
					.setMessage("您的手机正处于飞行模式！")
					.setPositiveButton("确定",
							new CreditAddSecondExitListener(
									TestDriveCreditAddSecondActivity.this))
					.show();
		}
	}

	private class BindWebViewClient extends WebViewClient {

		private Context context;

		public BindWebViewClient(Context context) {
			this.context = context;
		}

		@Override
		public void onReceivedSslError(WebView view, SslErrorHandler handler,
				SslError error) {
			// Cancelling stops the load of any page whose certificate check fails.
			handler.cancel();
		}

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			boolean isHas = false;

			LogUtils.logWithCaller("Cred", "==url==" + url);
			Pattern pattern = Pattern.compile(verifyUrl);
			Matcher matcher = pattern.matcher(url);

			// Returning true keeps the WebView from loading the verify URL itself. Any other URL
			// returns false and loads as usual.
			if (matcher.find()) {
				LogUtils.logWithCaller("Cred", "==url==" + url);
				isHas = true;
				startPolling(200);
			}
			return isHas;
		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			super.onPageStarted(view, url, favicon);
			LogUtils.logWithCaller("Cred", "==url==" + url);

			DialogFacade.showToast(context, "");
			
			// Every page start queues a 1003 message for messageHandler to arrive 15 s later.
			Message message = messageHandler.obtainMessage();
			message.what = 1003;
			messageHandler.sendMessageDelayed(message, 15*1000);
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
			LogUtils.logWithCaller("Cred", "==url==" + url);
			
			// After each page finishes, canGoBack copies the WebView's history state, which
			// onClick and onBackPressed read.
			firstPage = false;
			if(view.canGoBack()){  
				canGoBack = true;  
			}else{  
				canGoBack = false;  
			}  
		}

	}

	private class CredChromWebClien extends WebChromeClient {
		@Override
		public void onProgressChanged(WebView view, int newProgress) {
			LogUtils.logWithCaller("Cred", "==newProgress==" + newProgress);
			super.onProgressChanged(view, newProgress);
			
			// All dialogs are dismissed once loading reaches 100.
			if (newProgress >= 100){
				DialogFacade.dismissAllDialogs();
			}
		}

		@Override
		public void onReceivedTitle(WebView view, String title) {
			super.onReceivedTitle(view, title);
			LogUtils.logWithCaller("Cred", "==title==" + title);
		}

	}

	public static boolean isAirplaneModeOn(Context context) {
		// A missing setting defaults to 0, which reads as not in airplane mode.
		return Settings.System.getInt(context.getContentResolver(),
				Settings.System.AIRPLANE_MODE_ON, 0) != 0;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.image_left:
			hideKeyboard();
			// With no history, the arrow calls finish directly; polling is then stopped in
			// onDestroy.
			if(canGoBack){
				webView.goBack();
			}else{
				finish();
			}
			break;
		}
	}

	/**
	 * The response must hold a result object, or getJSONObject throws JSONException. Null or
	 * missing fields become empty strings before they are stored on the application object.
	 */
	void saveCardInfo(JSONObject result) throws JSONException {
		JSONObject cardJson = result.getJSONObject("result");

		bankCode = cardJson.isNull("bank_code") ? "" : cardJson
				.getString("bank_code"); // 银行代码
		cardNo = cardJson.isNull("card_no") ? "" : cardJson
				.getString("card_no");
		showCardNo = cardJson.isNull("show_card_no") ? "" : cardJson
				.getString("show_card_no");

		LogUtils.logWithCaller("Cred", "===currentBankCode===" + bankCode);

		ZentafenApplication.getInstance().setBankCode(bankCode);
		ZentafenApplication.getInstance().setCardNo(cardNo);
		ZentafenApplication.getInstance().setShowCardNo(showCardNo);
	}

	private void startPolling(int state) {
		// Only 200, the value the verify intercept passes, starts polling.
		if (state != 200) {
			return;
		}
		// A verify match creates a timer only while none runs; stopBinding clears it. Its first
		// tick comes after 3 s, then every 3 s on the timer's own thread.
		if (pollTimer == null) {
			pollTimer = new Timer();
			pollTask = new PollTask();
			pollTimer.schedule(pollTask, 3000, 3000);
		}

	}

	class PollTask extends TimerTask {
		final TestDriveCreditAddSecondActivity activity = TestDriveCreditAddSecondActivity.this;

		private PollTask() {
		}

		@Override
		public void run() {
			// Runs on the Timer thread, not the UI thread, so UI work goes through showError and
			// showLoadingDialog, which post to runOnUiThread.
			LogUtils.logWithCaller("Cred", "==run==");

			// Ticks 1 to 9 send status requests at 3 to 27 s, and the tenth, at 30 s, shows the
			// failure and stops. A reset by onResume restarts this count.
			pollCount++;

			// give up after ten polls
			if (pollCount == 10) {
				LogUtils.logWithCaller("Cred", "==repeatCount==" + pollCount);
				DialogFacade.dismissAllDialogs();
				showError("绑卡失败，请稍后重试");
				stopBinding();
			} else {
				// An earlier status request that is still pending is cancelled before a new GET
				// with no parameters is sent.
				if (bindStatusTask != null && !bindStatusTask.isCancelled()){
					bindStatusTask.cancel(true);
				}
				bindStatusTask = new HttpRequestTask(new CreditAddSecondBindCallback(this));
				bindStatusTask.setUrlAndParams(ApiUrls.bindStatusUrl, null);
				bindStatusTask.execute("get");

				showLoadingDialog();
			}

		}

	}

	void queryOrder(String orderIdStr) {
		
		// A pending order query is cancelled before a new GET of getOrderInfo is sent for the
		// given id.
		if (orderQueryTask != null && !orderQueryTask.isCancelled()){
			orderQueryTask.cancel(true);
		}
		orderQueryTask = new HttpRequestTask(new CreditAddSecondOrderCallback(this));
		Map<String, String> params = new HashMap<String, String>();
		params.put("order_id", orderIdStr);
		orderQueryTask.setUrlAndParams(ApiUrls.getOrderInfo, params);
		orderQueryTask.execute("get");
	}

	/**
	 * Nulling pollTimer lets a later verify match start a new timer. Timer.cancel lets a tick that
	 * is already running finish but schedules no more.
	 */
	public void stopBinding() {
		if (bindStatusTask != null && !bindStatusTask.isCancelled()){
			bindStatusTask.cancel(true);
		}
		if (pollTimer != null) {
			pollTimer.cancel();
			pollTimer = null;
		}
		LogUtils.logWithCaller("Cred", "==cancelSelf==");

		pollCount = 0;
	}

	@Override
	public void onBackPressed() {
		LogUtils.logWithCaller("Cred", "==onBackPressed==");
		
		// Web history is walked first. Only when none is left does back stop polling, drop pending
		// 1001 messages and leave the screen.
		if(canGoBack){
			webView.goBack();
		}else{
			stopBinding();
			messageHandler.removeMessages(1001);
			super.onBackPressed();
		}
		
	}

	private void showLoadingDialog() {
		// Posted to the UI thread because PollTask calls it from the timer thread.
		runOnUiThread(new CreditAddSecondRefreshTask(this));
	}

	public void showError(String msg) {
		if (this != null) {
			runOnUiThread(new ToastRunnable(this, msg));
		}

	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		LogUtils.logWithCaller("Cred", "==onDestroy==");
		// Stops polling however the activity goes away, including the arrow's direct finish.
		stopBinding();
		messageHandler.removeMessages(1001);
	}

	@Override
	public void onResume() {
		super.onResume();
		LogUtils.logWithCaller("Cred", "==onResume==");
		// Resetting on every resume gives a running timer a fresh ten ticks.
		pollCount =0;
	}
	
	public void hideKeyboard() {
		// Does nothing when no view has focus, since the window token comes from the focused view.
		if (getCurrentFocus() != null) {
			InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			inputManager.hideSoftInputFromWindow(getCurrentFocus()
					.getWindowToken(), 0);
		}
	}

}
