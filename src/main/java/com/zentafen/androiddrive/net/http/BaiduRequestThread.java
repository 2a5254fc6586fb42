/*
 * Runs one GET request on its own thread, with two coordinate-type parameters appended, and parses
 * the reply as JSON. It posts the outcome to a BaiduResultHandler, which calls the
 * BaiduRequestCallback: what 10000 carries the JSONObject and what 10001 carries a fixed error
 * text. Call setUrlAndParams before start().
 */
package com.zentafen.androiddrive.net.http;

import android.content.Context;
import android.os.Message;

import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

import com.zentafen.androiddrive.network.ApiClient;

public class BaiduRequestThread extends RequestThread{
	
	private static final String TAG = BaiduRequestThread.class.getSimpleName();
	
	/**
	 * The handler is created here, so it binds to the Looper of the thread running this
	 * constructor, and the callbacks run on that thread.
	 */
	public BaiduRequestThread(Context context, BaiduRequestCallback callback) {
		this.context = context;
		this.handler = new BaiduResultHandler(this, callback);
	}
	
	@Override
	public void run() {
		String result = ApiClient.getWithRetry(url, params);
		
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
	}
	
	/**
	 * The caller's own list gains both pairs, so calling this twice appends them again.
	 */
	public void setUrlAndParams(String url, ArrayList<NameValuePair> params) {
		this.url = url;
		this.params = params;
		this.params.add(new BasicNameValuePair("in_coord_type", "baidu"));
		this.params.add(new BasicNameValuePair("out_coord_type", "baidu"));
	}
	
	// 绑定回调
	public interface BaiduRequestCallback {
		public void onSuccess(JSONObject json);

		public void onFailure(String errorMsg);
	}

}
