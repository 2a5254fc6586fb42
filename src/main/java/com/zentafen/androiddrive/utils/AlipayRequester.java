package com.zentafen.androiddrive.utils;

import android.content.Context;

import com.zentafen.androiddrive.network.HttpHelper;

import java.io.IOException;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.util.EntityUtils;

/**
 * Posts a JSON request body to the Alipay plugin server and returns the reply text.
 */
class AlipayRequester {

	private final Context context;

	AlipayRequester(Context context) {
		this.context = context;
	}

	/**
	 * Throws IOException when offline or when the server cannot be reached.
	 */
	String send(String content, String url) throws IOException {
		if (!CommonUtils.isNetworkConnected(context)) {
			throw new IOException("no network");
		}
		HttpPost post = new HttpPost(url);
		post.setEntity(new StringEntity(content, "UTF-8"));
		HttpResponse response = HttpHelper.getClient().execute(post);
		return EntityUtils.toString(response.getEntity(), "UTF-8");
	}
}
