/*
 * Delegates each hostname check to the platform's default HttpsURLConnection verifier; the
 * HttpsConnector passed in is stored, but verify reads only the hostname and session.
 */
package com.zentafen.androiddrive.utils;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;

/**
 * 交由系统默认的域名校验
 *
 */
class SystemHostnameVerifier implements HostnameVerifier{
	
	final HttpsConnector connector;
	
	SystemHostnameVerifier(HttpsConnector connector){
		this.connector=connector;
	}

	public boolean verify(String hostname, SSLSession session) {
		return HttpsURLConnection.getDefaultHostnameVerifier().verify(hostname, session);
	}

}
