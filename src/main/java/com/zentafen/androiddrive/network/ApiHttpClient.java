/*
 * Builds a DefaultHttpClient subclass whose parameters and connection pool are set up in one
 * factory step. create() gathers timeouts, pool limits, HTTP/1.1 options and the app user agent
 * into one parameter set. It registers plain sockets on port 80 and TrustAllSocketFactory for
 * https on 443, and hands both to a ThreadSafeClientConnManager so one instance can serve requests
 * from several threads. Both constructors are private, so create() is the only way to get an
 * instance.
 */
package com.zentafen.androiddrive.network;

import java.security.KeyStore;

import org.apache.http.HttpVersion;
import org.apache.http.client.params.HttpClientParams;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.params.ConnManagerParams;
import org.apache.http.conn.params.ConnPerRouteBean;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;
import org.apache.http.protocol.HTTP;

import com.zentafen.androiddrive.config.AppConfig;

/**
 * 
 *         功能描述:HttpClient.
 */
public class ApiHttpClient extends DefaultHttpClient {

	// 最大连接数
	private static int maxConnections = 10;
	// 超时时间
	private static int connectionTimeout = 15 * 1000;
	private static int socketTimeout = 15 * 1000;

	/**
	 * If any step throws, the catch returns a client from the no-argument constructor with library
	 * defaults, so none of the timeouts, pool limits or user agent set below apply to it.
	 */
	public static ApiHttpClient create() {
		try {
			KeyStore trustStore = KeyStore.getInstance(KeyStore
					.getDefaultType());
			// Loading with a null stream yields an empty key store, used only to satisfy the
			// SSLSocketFactory constructor.
			trustStore.load(null, null);

			SSLSocketFactory sf = new TrustAllSocketFactory(trustStore);
			sf.setHostnameVerifier(SSLSocketFactory.BROWSER_COMPATIBLE_HOSTNAME_VERIFIER);

			HttpParams params = new BasicHttpParams();

			// This is the wait, in milliseconds, for a free pooled connection; the same 15000 is
			// reused below as the TCP connect timeout.
			ConnManagerParams.setTimeout(params, connectionTimeout);
			ConnManagerParams
					.setMaxConnectionsPerRoute(params,
							new ConnPerRouteBean(maxConnections));
			// Per-route and total caps are both 10, so a single host can take the whole pool.
			ConnManagerParams.setMaxTotalConnections(params, maxConnections);

			HttpProtocolParams.setVersion(params, HttpVersion.HTTP_1_1);
			HttpProtocolParams.setContentCharset(params, HTTP.UTF_8);
			HttpProtocolParams.setUseExpectContinue(params, true);

			HttpConnectionParams.setTcpNoDelay(params, true);

			HttpConnectionParams.setConnectionTimeout(params,
					connectionTimeout);

			HttpConnectionParams.setSoTimeout(params, socketTimeout);

			// socket buffer size
			HttpConnectionParams.setSocketBufferSize(params, 8192);

			// manager redirecting
			HttpClientParams.setRedirecting(params, true);

			HttpProtocolParams.setUserAgent(params, AppConfig.USER_AGENT);

			SchemeRegistry schemeRegistry = new SchemeRegistry();
			schemeRegistry.register(new Scheme("http", PlainSocketFactory
					.getSocketFactory(), 80));
			schemeRegistry.register(new Scheme("https", sf, 443));

			ClientConnectionManager cm = new ThreadSafeClientConnManager(
					params, schemeRegistry);
			return new ApiHttpClient(cm, params);
		} catch (Exception e) {
			return new ApiHttpClient();
		}
	}

	private ApiHttpClient(ClientConnectionManager cm, HttpParams params) {
		super(cm, params);
	}

	private ApiHttpClient() {

	}
}
