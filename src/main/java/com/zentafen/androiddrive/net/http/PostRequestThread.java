/*
 * Sends one form POST through ApiClient.postFormWithRetry on its own thread. It posts the parsed
 * JSON (what 10000) or a fixed error text (what 10001) to a PostResultHandler for the
 * PostRequestCallback. Set url and params before start(); unlike BaiduRequestThread, it adds no
 * extra parameters.
 */
package com.zentafen.androiddrive.net.http;

import android.content.Context;
import android.os.Message;

import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

import com.zentafen.androiddrive.network.ApiClient;

public class PostRequestThread extends RequestThread {
	
	private static final String TAG = PostRequestThread.class.getSimpleName();
	
	/**
	 * The handler binds to the Looper of the thread running this constructor.
	 */
	public PostRequestThread(Context context, PostRequestCallback callback) {
        this.context = context;
        this.handler = new PostResultHandler(this, callback);
    }
	
	@Override
	public void run() {
		JSONObject json;
		String result = ApiClient.postFormWithRetry(url, params);
		Message msg = new Message();
		try {
			json = new JSONObject(result);
			msg.what = 10000;
			msg.obj = json;
		} catch (JSONException e) {
			e.printStackTrace();
			msg.what = 10001;
			msg.obj = "网络请求失败，请重试";
		}
        
		handler.sendMessage(msg);
	}
	
	public void setUrlAndParams(String url, ArrayList<NameValuePair> params) {
		this.url = url;
		this.params = params;
	}
	
	// 绑定回调
    public interface PostRequestCallback {
    	public void onSuccess(JSONObject json);
    	
    	public void onFailure(String errorMsg);
    }

}
