/*
 * Shows a network-error screen whose retry area checks connectivity. When online, retry either
 * requests an app token first or schedules a retry message on NetErrorMessageHandler. Token and
 * config requests run through HttpRequestTask, with reply handlers that are given this activity.
 * Closing the screen clears AppBroadcastReceiver.netErrorShown.
 */
package com.zentafen.androiddrive.common;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.zentafen.androiddrive.R;
import com.zentafen.androiddrive.ZentafenApplication;
import com.zentafen.androiddrive.api.ApiUrls;
import com.zentafen.androiddrive.login.TitleBarActivity;
import com.zentafen.androiddrive.net.http.HttpRequestTask;
import com.zentafen.androiddrive.utils.CommonUtils;
import com.zentafen.androiddrive.utils.DialogFacade;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class NetErrorShowActivity extends TitleBarActivity implements
		View.OnClickListener {

	private static final String TAG = NetErrorShowActivity.class
			.getSimpleName();
	private RelativeLayout retryLayout;
	SharedPreferences prefs;

	/**
	 * Receives the what-0 and what-1 messages sent by retry; the handler is given this activity.
	 */
	Handler retryHandler = new NetErrorMessageHandler(this);

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.net_error_main);
		initViews();
	}

	private void initViews() {
		prefs = getSharedPreferences("first_install_pref",
				MODE_PRIVATE);

		retryLayout = (RelativeLayout) findViewById(R.id.rl_retry);
		retryLayout.setOnClickListener(this);

		leftButton.setOnClickListener(this);
		middleButton.setText("");
		rightButton.setVisibility(View.INVISIBLE);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.button_left:
			this.finish();
			break;
		case R.id.rl_retry:
			retry(v);
			break;
		}

	}

	/**
	 * Offline, message 0 is sent at once. Online with an empty token, a token is requested; with a
	 * token already held, message 1 is sent after 3000 ms.
	 */
	public void retry(View view) {
		if (!CommonUtils.isNetworkConnected(NetErrorShowActivity.this)) {
			retryHandler.sendEmptyMessageDelayed(0, 0);
		} else {
			DialogFacade.showToast(NetErrorShowActivity.this, "正在重试...");
			// 如果token为空，则向服务器请求一个token
			if (ZentafenApplication.getInstance().getAccessToken().equals(""))
				requestToken();
			else
				// 有取到token
				retryHandler.sendEmptyMessageDelayed(1, 3000);
		}
	}

	/**
	 * 向服务器请求一个token
	 */
	private void requestToken() {
		// Asks for a client_credentials grant, naming the device by its push user id and unique
		// device id. NetErrorTokenResponseHandler gets the reply.
		List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
		nameValuePairs.add(new BasicNameValuePair("grant_type",
				"client_credentials"));
		nameValuePairs.add(new BasicNameValuePair("device_token",
				ZentafenApplication.getInstance().getBaiduUserId()));
		nameValuePairs.add(new BasicNameValuePair("uuid",
				ZentafenApplication.getInstance().getDeviceUniqueId()));
		HttpRequestTask requestTask = new HttpRequestTask(
				new NetErrorTokenResponseHandler(this));
		requestTask.setUrlAndParams(ApiUrls.TOKEN_URL,
				CommonUtils.nameValuePairsToMap(nameValuePairs));
		requestTask.execute("authentication");
	}

	final void fetchConfig() {
		if (!CommonUtils.isNetworkConnected(this)) {
			Toast.makeText(this, "网络异常", 2000).show();
		} else {
			HttpRequestTask requestTask = new HttpRequestTask(
					new NetErrorBinsResponseHandler(this));
			// Config is fetched with an empty parameter map; NetErrorBinsResponseHandler gets the
			// reply.
			Map<String, String> params = new HashMap<String, String>();
			requestTask.setUrlAndParams(ApiUrls.CONFIG_URL, params);
			requestTask.execute("get");
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Reset on destroy so the flag no longer marks this screen as showing.
		AppBroadcastReceiver.netErrorShown = false;
	}

}
