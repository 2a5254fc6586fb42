package com.sina.weibo.sdk.openapi.legacy;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;

import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.exception.WeiboException;
import com.sina.weibo.sdk.net.RequestListener;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for the Weibo post API (a share service that can't be had here). A post with a valid token
 * completes with the posted text as JSON; without one it fails with the service's token error. The
 * answer reaches the listener on the main thread.
 */
public class StatusesAPI {

	private final Oauth2AccessToken token;

	public StatusesAPI(Oauth2AccessToken token) {
		this.token = token;
	}

	public void upload(String status, Bitmap image, String latitude, String longitude, RequestListener listener) {
		post(status, listener);
	}

	public void uploadUrlText(String status, String imageUrl, String picId, String latitude, String longitude,
			RequestListener listener) {
		post(status, listener);
	}

	private void post(String status, RequestListener listener) {
		final boolean valid = token != null && token.isSessionValid();
		final String answer;
		try {
			answer = valid ? new JSONObject().put("text", status).toString()
					: new JSONObject().put("error", "invalid_access_token").toString();
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
		new Handler(Looper.getMainLooper()).post(() -> {
			if (valid) {
				listener.onComplete(answer);
			} else {
				listener.onWeiboException(new WeiboException(answer));
			}
		});
	}
}
