/*
 * Hosts a WebView page where the user binds a credit card, optionally for a given order, and then
 * polls the server to learn whether the card was verified. onCreate builds the page URL, loadPage
 * sets up the WebView, user agent and login cookie, and loadUrlChecked loads the page only when
 * the phone has a usable network. When the page navigates to the success URL,
 * shouldOverrideUrlLoading calls startPolling, whose Timer runs CardPollTask every 3 s. Each run
 * issues a GET to the verified-status endpoint until the tenth run, which gives up. cancelRequests
 * stops the timer and resets the run counter, and the back key and onDestroy both call it.
 */
package com.zentafen.androiddrive.my.credit;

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
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.zentafen.androiddrive.R;
import com.zentafen.androiddrive.ZentafenApplication;
import com.zentafen.androiddrive.BaseTitleActivity;
import com.zentafen.androiddrive.api.ApiUrls;
import com.zentafen.androiddrive.business.model.OrderEntity;
import com.zentafen.androiddrive.config.AppConfig;
import com.zentafen.androiddrive.net.http.HttpRequestTask;
import com.zentafen.androiddrive.utils.DialogFacade;
import com.zentafen.androiddrive.utils.LogUtils;
import com.zentafen.network.NetworkType;

import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

public class CreditAddSecondActivity extends BaseTitleActivity implements View.OnClickListener {

	final static String TAG = CreditAddSecondActivity.class.getSimpleName();
	Context context;

	Intent intent;
	HttpRequestTask pendingTask;	
	int pollCount;
	Handler handler;
	boolean pageLoading = true;
	WebView webView;
	private HttpRequestTask orderQueryTask;
	private ConnectivityManager connectivityManager;
	String cardNo="";
	String showCardNo="";
	private String bankCode="";
	String orderId="";
	private Timer pollTimer;
	private CardPollTask pollTask;
	/**
	 * Number of CardPollTask runs since polling started; the tenth run ends polling, and both
	 * cancelRequests and onResume reset it to 0.
	 */
	private int repeatCount;
	HttpRequestTask pollRequestTask;
	
	/**
	 * Regex matched against each URL the page navigates to; the backslash makes the question mark
	 * literal, and find() accepts the match anywhere in the URL.
	 */
	private final String CRD_VERIFY_SUC_URL_PATTEN = "jiadao://verify_card\\?done=success";
	/**
	 * Snapshot of webView.canGoBack() taken in onPageFinished; the back arrow and the back key use
	 * it to choose between going back in web history and leaving the screen.
	 */
	private boolean webCanGoBack;
	
	String source = "none";
	private String extraText = "";
	
	public CreditAddSecondActivity(){
		handler = new CreditAddSecondHandler(this);
		pollTimer = null;
		pollTask = null;
		repeatCount = 0;
		webCanGoBack = false;
	    pendingTask = null;
	    pollCount = 0;
		orderQueryTask = null;
		pollRequestTask = null;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.credit_no_validation);
		context=this;
		intent = getIntent();
		// With no OrderEntity extra, orderId stays empty and the base page URL is loaded;
		// otherwise the id becomes a string, e.g. 123 gives "123" and the URL gets ?order_id=123.
		OrderEntity entity = (OrderEntity) intent.getSerializableExtra("data");
		if(null != entity){
		    orderId = entity.serviceOrderId + "";
		}
		
		if(intent.hasExtra("_source")){
			source = intent.getStringExtra("_source");
		}
		String urlStr = "";
		LogUtils.logWithCaller("Cred", "===orderId==" + orderId + "===_source==" + source);
		if(!TextUtils.isEmpty(orderId)){
		    urlStr = AppConfig.CREDIT_PAGE_URL + "?order_id=" + orderId;
		    loadPage(context, urlStr);
		} else {
		    loadPage(context, AppConfig.CREDIT_PAGE_URL);
		}
	}
	
	private void loadPage(Context context, String url) {
		middleButton.setText("信用卡信息");
		leftImage.setImageResource(R.drawable.xml_btn_back_arrow_bg);
    	leftImage.setVisibility(View.VISIBLE);
    	leftImage.setOnClickListener(CreditAddSecondActivity.this);
    	
		connectivityManager = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);

		webView = (WebView) findViewById(R.id.wv_bind_cred);
        webView.getSettings().setDefaultTextEncodingName("utf-8");
		webView.getSettings().setJavaScriptEnabled(true);
		String oldUserAgent = webView.getSettings().getUserAgentString();
        // Appends an app marker and the current network type to the WebView's own user agent, so
        // the page sees both.
        String newUserAgent = oldUserAgent + " Jiadao/6.2.4 NetType/" + NetworkType.getNetworkType(this);
        webView.getSettings().setUserAgentString(newUserAgent);
		// 读取并设置cookie
        String token ="";
		if (ZentafenApplication.getInstance().getLoggedIn()) {
			 token = ZentafenApplication.getInstance().getAccessToken();
		}
		// Old cookies are removed before the token cookie is set; the cookie is set even when the
		// user is not logged in, in which case token keeps its initial value.
		CookieSyncManager.createInstance(this);
		CookieManager cookieManager = CookieManager.getInstance();
		// 允许接受cookies
		cookieManager.setAcceptCookie(true);
		//清除原有cookie
		cookieManager.removeAllCookie();
		// 设置cookie
		cookieManager.setCookie(AppConfig.COOKIE_DOMAIN, AppConfig.COOKIE_NAME + "=" + token );
		// sync() flushes the cookie to the WebView's store before the page loads; the read that
		// follows only logs whether a cookie exists, not its value.
		CookieSyncManager.getInstance().sync();
		String cookies = cookieManager.getCookie(AppConfig.COOKIE_DOMAIN);
		LogUtils.logWithCaller("Cred","==cookie==" + (cookies != null));
        // 检测网络
        webView.setWebViewClient(new CredWebViewClient(context));
        webView.setWebChromeClient(new CredChromWebClien());
		// The load comes last, after both clients are attached, so events from the first page
		// reach CredWebViewClient and CredChromWebClien.
		loadUrlChecked(context, url);
	}
	
    /**
     * Three outcomes: airplane mode shows a dialog whose button uses CreditDialogCloseListener, an
     * active network that is not available shows one using CreditDialogFinishListener, and a
     * usable network loads the URL. With no active network at all, neither a load nor a dialog
     * happens.
     */
    private void loadUrlChecked(Context context, String url) {
        if (!isAirplaneModeOn(context)) {
            if (connectivityManager.getActiveNetworkInfo() != null) {
                if (connectivityManager.getActiveNetworkInfo().isAvailable()) {
                    webView.loadUrl(url);
                } else {
                    new AlertDialog.Builder(context).setTitle("连接失败").setMessage("抱歉，您的网络不稳定！").setPositiveButton("确定", new CreditDialogFinishListener(this)).show();
                }
            }
        } else {
            new AlertDialog.Builder(context).setTitle("连接失败").setMessage("您的手机正处于飞行模式！").setPositiveButton("确定", new CreditDialogCloseListener(this)).show();
        }
    }

    /**
     * Reads the system airplane_mode_on setting, treating a missing value as 0 (off); any nonzero
     * value counts as on.
     */
    public static boolean isAirplaneModeOn(Context context) {
        return Settings.System.getInt(context.getContentResolver(), "airplane_mode_on", 0) != 0;
    }

	@Override
	public void onClick(View v)	{
		switch (v.getId()) {
		case R.id.image_left:
			// The keyboard is hidden first so it does not stay open over the previous web page or
			// the calling screen.
			hideKeyboard();
			if (webCanGoBack) {
				webView.goBack();
			} else {
				finish();
			}
			return;
		default:
			return;
		}
	}
	
	/**
	 * Copies bank_code, card_no and show_card_no from the response's result object into fields and
	 * into the application singleton. A key that is missing or JSON null becomes an empty string,
	 * while a missing result object throws JSONException to the caller.
	 */
	void saveCardInfo(JSONObject resp) throws JSONException {
		JSONObject result = resp.getJSONObject("result");
		bankCode = (!result.isNull("bank_code")) ? result.getString("bank_code") : "";
		cardNo = (!result.isNull("card_no")) ? result.getString("card_no") : "";
		showCardNo = (!result.isNull("show_card_no")) ? result.getString("show_card_no") : "";
		LogUtils.logWithCaller("Cred", "===currentBankCode==="+bankCode+"===currentBankNumber=="+showCardNo);

		ZentafenApplication.getInstance().setBankCode(bankCode);
		ZentafenApplication.getInstance().setCardNo(cardNo);
        ZentafenApplication.getInstance().setShowCardNo(showCardNo);
	}

	/**
	 * Only status 200 starts polling, and only while no timer runs; cancelRequests clears the
	 * timer so a later redirect polls again. The first run is at 3 s, then every 3 s.
	 */
	private void startPolling(int status) {
		if(status == 200 && pollTimer == null) {
    		pollTimer = new Timer();
    		pollTask = new CardPollTask();
    		pollTimer.schedule(pollTask, 3000, 3000);
		}
	}
	
    /**
     * Any earlier order query that is still live is cancelled first, so this method keeps at most
     * one in flight; the request is a GET carrying the id as order_id.
     */
    void requestOrderStatus(String orderId) {
        if (orderQueryTask != null && !orderQueryTask.isCancelled()) {
            orderQueryTask.cancel(true);
        }
        orderQueryTask = new HttpRequestTask(new CreditOrderStatusCallback(this));
        HashMap<String, String> additionalParams = new HashMap<String, String>();
        additionalParams.put("order_id", orderId);
        orderQueryTask.setUrlAndParams(ApiUrls.queryOrderUrl, additionalParams);
        orderQueryTask.execute(new String[] { "get" });
    }
    
    /**
     * Runs on the Timer's background thread, not the UI thread, which is why its UI work goes
     * through runOnUiThread in showErrorMessage and updateStatusOnUi.
     */
    class CardPollTask extends TimerTask {
		final CreditAddSecondActivity activity = CreditAddSecondActivity.this;

		private CardPollTask() {
		}

		@Override
		public void run() {
            LogUtils.logWithCaller("Cred", "==run==");
			// Runs fall at 3, 6, ... s, so the tenth run comes at 30 s; it shows the failure
			// message and stops polling instead of sending a request, which caps one polling
			// session at nine status requests.
			repeatCount++;
			if(repeatCount == 10) {
			    LogUtils.logWithCaller("Cred", "==repeatCount==" + repeatCount);
				DialogFacade.dismissAllDialogs();
				showErrorMessage("绑卡失败，请稍后重试");
				cancelRequests();
			} else {
	        // The previous status request is cancelled before a new one starts, so a slow response
	        // cannot overlap the next run's.
	        if (pollRequestTask != null && !pollRequestTask.isCancelled()) {
	            pollRequestTask.cancel(true);
	        }
	        
		    pollRequestTask = new HttpRequestTask(new CreditBindCallback(this));
		    pollRequestTask.setUrlAndParams(ApiUrls.verifiedStatusUrl, null);
		    pollRequestTask.execute(new String[] { "get" });
		    updateStatusOnUi();
		}
		}
	}

	/**
	 * Setting pollTimer back to null is what lets startPolling create a new timer later; resetting
	 * repeatCount gives the next session its full nine requests.
	 */
	public void cancelRequests() {
        if (pollRequestTask != null && !pollRequestTask.isCancelled()) {
            pollRequestTask.cancel(true);
        }
        if(pollTimer != null) {
        	pollTimer.cancel();
        	pollTimer = null;
        }
        LogUtils.logWithCaller("Cred", "==cancelSelf==");
        repeatCount = 0;
	}
	
	@Override
	public void onBackPressed() {
	    LogUtils.logWithCaller("Cred", "==onBackPressed==");
	    // Behaves like the back arrow, but before leaving it also stops polling and drops any
	    // pending handler message 1001.
	    if(webCanGoBack) {
	    	webView.goBack();
	    } else {
	    	cancelRequests();
	        handler.removeMessages(1001);
	        super.onBackPressed();
	    }
		
	}

	private void updateStatusOnUi() {
	    runOnUiThread(new CreditStartRunnable(this));
	}

	public void showErrorMessage(String errMsg){
		if(this != null) {
			runOnUiThread(new ToastRunnable(this, errMsg));
		}
	}
	
    @Override
    public void onDestroy() {
        super.onDestroy();
        LogUtils.logWithCaller("Cred", "==onDestroy==");
        // Stops the timer so CardPollTask does not keep running for a destroyed activity.
        cancelRequests();
        handler.removeMessages(1001);
    }

	@Override
	public void onResume() {
		super.onResume();
        LogUtils.logWithCaller("Cred", "==onResume==");
		// Polling gets a fresh ten-run allowance each time the screen is resumed.
		repeatCount = 0;
	}

	public void hideKeyboard() {
    	if (getCurrentFocus() != null) {
    		((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
    	}
    }
	
	private class CredWebViewClient extends WebViewClient {
		
		private Context context;

		public CredWebViewClient(Context context) {
			this.context = context;
		}

		@Override
		public void onReceivedSslError(WebView view,
				SslErrorHandler handler, SslError error) {
			// Any SSL error cancels the load instead of proceeding with it.
			handler.cancel();
		}

		@Override
		public boolean shouldOverrideUrlLoading(WebView webview, String url) {
			// Returning true for the success URL keeps the WebView from trying to load it and
			// starts polling; every other URL loads normally in the WebView.
			boolean skip = false;
			LogUtils.logWithCaller("Cred", "==url==" + url);
			Pattern theSucPattern = Pattern.compile(CRD_VERIFY_SUC_URL_PATTEN);
			Matcher theSucMatcher = theSucPattern.matcher(url);
			if(theSucMatcher.find()) {
				skip = true;
				LogUtils.logWithCaller("Cred", "==url==" + url);
				// 200 is the only status startPolling accepts; a repeat of the success redirect
				// while a timer is already running does nothing.
				startPolling(200);
			} else {
				skip = false;
			}
			return skip;
		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			super.onPageStarted(view, url, favicon);
			LogUtils.logWithCaller("Cred", "==url==" + url);
			DialogFacade.showToast(context, "");
			// Each page start queues message 1003 for the activity's handler, delivered 15 s
			// later; CreditAddSecondHandler decides what it does.
			Message msg = handler.obtainMessage();
			msg.what = 1003;
			handler.sendMessageDelayed(msg, 15000);
		}

		@Override
		public void onPageFinished(WebView webView, String url) {
			super.onPageFinished(webView, url);
			LogUtils.logWithCaller("Cred", "==url==" + url);
			pageLoading = false;
			if(webView.canGoBack()) {
				webCanGoBack = true;
			} else {
				webCanGoBack = false;
			}
		}
	}
	
	private class CredChromWebClien extends WebChromeClient {

		@Override
		public void onProgressChanged(WebView view, int newProgress) {
			LogUtils.logWithCaller("Cred", "==newProgress==" + newProgress);
			super.onProgressChanged(view, newProgress);

			// Full progress dismisses every dialog, which includes the one DialogFacade opened
			// when the page started.
			if (newProgress >= 100) {
				DialogFacade.dismissAllDialogs();
			}
		}

		@Override
		public void onReceivedTitle(WebView view, String title) {
			super.onReceivedTitle(view, title);
			
			LogUtils.logWithCaller("Cred", "==title==" + title);
		}
	}
	
}
