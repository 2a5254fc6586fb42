/*
 * Repeats a GET request every intervalSeconds until setRunning(false), posting each parsed reply
 * or error text to a PollingResultHandler that calls the PollingCallback. Each round reads url and
 * params afresh, so setParams changes the query for the next round.
 */
package com.zentafen.androiddrive.net.http;

import android.content.Context;
import android.os.Message;

import com.zentafen.androiddrive.utils.LogUtils;

import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

import com.zentafen.androiddrive.network.ApiClient;

public class PollingRequestThread extends RequestThread{
	
	private static final String TAG = PollingRequestThread.class.getSimpleName();
	
	private volatile boolean running = true;
	// 默认3秒
	private int intervalSeconds = 3;
	
	public PollingRequestThread(Context context,int intervalSeconds, PollingCallback callback) {
		this.context = context;
		this.intervalSeconds = intervalSeconds;
		this.handler = new PollingResultHandler(this, callback);
	}
	
	@Override
	public void run() {
		// running is checked only here, so after setRunning(false) the thread finishes its current
		// request and sleep before it exits.
		while(running) {
			String result = ApiClient.getWithRetry(url, params);
			LogUtils.error(TAG, "result:" + result);
			Message msg = new Message();
			try {
				JSONObject json = new JSONObject(result);
				msg.what = 10000;
				msg.obj = json;
			} catch (JSONException e) {
				e.printStackTrace();
				msg.what = 10001;
				msg.obj = "网络请求失败，请重试";
			}
			handler.sendMessage(msg);
			try {
				// Seconds become milliseconds, so 3 gives 3000. An interrupt or a negative
				// interval throws here; the exception is logged and the loop goes on without the
				// pause.
				this.sleep(intervalSeconds * 1000);
			} catch(Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	public void setUrlAndParams(String url, ArrayList<NameValuePair> params) {
		this.url = url;
		this.params = params;
	}
	
	public void setParams(ArrayList<NameValuePair> params) {
		this.params = params;
	}
	
	public void setRunning(boolean running) {
		this.running = running;
	}
	
	// 绑定回调
	public interface PollingCallback {
		public void onSuccess(JSONObject json);

		public void onFailure(String errorMsg);
	}

}
