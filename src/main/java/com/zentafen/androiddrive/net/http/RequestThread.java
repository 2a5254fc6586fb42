/*
 * Base for the request threads, holding the context, result handler, URL and parameter list that
 * subclasses fill before start().
 */
package com.zentafen.androiddrive.net.http;

import android.content.Context;
import android.os.Handler;

import com.zentafen.androiddrive.ZentafenApplication;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;

public abstract class RequestThread extends Thread {
	
	protected Context context;
	protected Handler handler;
	protected String url;
	protected List<NameValuePair> params = new ArrayList<NameValuePair>();
	/**
	 * Read once from the application instance when the thread object is built.
	 */
	protected String token = ZentafenApplication.getInstance().getAccessToken();
	
	public void setUrl(String url) {
		this.url = url;
	}

}
