/*
 * Builds and executes the app's HTTP requests and returns each response body as a string, except
 * getStream, which hands back an open stream. Every method except postForm and postEmpty sends the
 * application singleton's access token as a Bearer header. The token is read at request time, so a
 * refresh between calls takes effect on the next request. The string methods read a body only on
 * the statuses they accept, unzip it when the response declares gzip, and, except postEmpty,
 * decode it as UTF-8 through readStream. Exceptions become the ret_code 555 JSON from
 * buildErrorJson. getForm and deleteForm turn HTTP 401 into {"ret_code":401}, and any other
 * unaccepted status yields "".
 */
package com.zentafen.androiddrive.network;

import android.util.Base64;

import com.zentafen.androiddrive.ZentafenApplication;
import com.zentafen.androiddrive.config.AppConfig;
import com.zentafen.androiddrive.utils.CommonUtils;
import com.zentafen.androiddrive.utils.LogUtils;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.SocketTimeoutException;
import java.net.URI;
import java.nio.charset.Charset;
import java.util.List;
import java.util.concurrent.TimeoutException;
import java.util.zip.GZIPInputStream;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpEntityEnclosingRequestBase;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpPut;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.entity.mime.FormBodyPart;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class HttpHelper {

	private final static String logTag = HttpHelper.class.getSimpleName();

	/**
	 * Post Form - x-www-form-urlencoded
	 */
	public static String postForm(String url, List<NameValuePair> params) {
		// Form POST authenticated with Basic client credentials instead of the access token.
		// Statuses 200 and 460 have their body read, and any other status returns "".
		final long startTime = System.currentTimeMillis();
		String strResult = "";
		HttpPost httpPost = new HttpPost(url);
		httpPost.setHeader("Content-Type",
				"application/x-www-form-urlencoded");
		httpPost.setHeader("Accept-Encoding", "gzip");

		// 加入oauth头信息
		String clientStr = AppConfig.clientId + ":" + AppConfig.clientSecret;
		// Base64.DEFAULT inserts line breaks and ends with a newline, so trim and replace strip
		// them to keep the header on one line. For example, credentials "id" and "sec" join as
		// "id:sec", which encodes as aWQ6c2Vj and gives the header "Basic aWQ6c2Vj".
		String oauthHeader = String.format(
				"Basic %s",
				android.util.Base64.encodeToString(clientStr.getBytes(), Base64.DEFAULT).trim()
						.replace("\n", ""));
		httpPost.setHeader("Authorization", oauthHeader);

		// 设备mac地址
		NameValuePair mac = new BasicNameValuePair("macaddress",
				CommonUtils.getMacAddress());
		// This adds to the caller's list, so that list is changed and must be mutable. The add
		// runs outside the try, so an exception from it reaches the caller instead of becoming the
		// 555 JSON.
		params.add(mac);

		try {
			HttpClient client = getClient();
			httpPost.setEntity(new UrlEncodedFormEntity(params, HTTP.UTF_8));
			HttpResponse response = client.execute(httpPost);
			int statusCode = response.getStatusLine().getStatusCode();
			// A 460 body reaches the caller as-is, and refreshToken parses it for error and
			// access_token the same way it parses a 200 body.
			if (statusCode == 200 || statusCode == 460) {
				InputStream stream = response.getEntity().getContent();
				// 处理gzip压缩
				Header contentEncoding = response
						.getFirstHeader("Content-Encoding");
				if (contentEncoding != null
						&& contentEncoding.getValue().equalsIgnoreCase(
								"gzip")) {
					stream = new GZIPInputStream(new BufferedInputStream(
							stream));
				}
				strResult = readStream(stream);
			}
		} catch (Exception e) {
			// Any exception, whether from execute, the gzip wrapper or reading, becomes the 555
			// error JSON instead of propagating.
			strResult = buildErrorJson(e);
		}

		final long endTime = System.currentTimeMillis();
		LogUtils.error(logTag,
				String.format("req:%s;Time:%s", url, (endTime - startTime)));
		return strResult;
	}


	/**
	 * Post Form Header="application/x-www-form-urlencoded" Authorization:Bearer
	 */
	public static String postFormBearer(String url, List<NameValuePair> params) {
		// Form POST signed with the current access token. Only HTTP 200 has its body read, so any
		// other status, 401 included, returns "", which ApiClient.isUnauthorized does not treat as
		// unauthorized.
		final long startTime = System.currentTimeMillis();
		HttpPost httpPost = new HttpPost(url);
		InputStream stream;
		httpPost.setHeader("Content-Type",
				"application/x-www-form-urlencoded");
		// 处理gzip压缩
		httpPost.setHeader("Accept-Encoding", "gzip");

		// 加入oauth头信息
		String oauthLoginHeader = String.format("Bearer %s", ZentafenApplication
				.getInstance().getAccessToken(), Charset.forName("UTF-8"));
		httpPost.setHeader("Authorization", oauthLoginHeader);
        String strResult = "";

        try {
			HttpClient client = getClient();
			httpPost.setEntity(new UrlEncodedFormEntity(params, HTTP.UTF_8));
			HttpResponse response = client.execute(httpPost);
			if (response.getStatusLine().getStatusCode() == 200) {
				stream = response.getEntity().getContent();
				// 处理gzip压缩
				Header contentEncoding = response
						.getFirstHeader("Content-Encoding");
				if (contentEncoding != null) {
					if (contentEncoding.getValue().equalsIgnoreCase("gzip")) {
						stream = new GZIPInputStream(new BufferedInputStream(
								stream));
                        new StringBuffer();
					}
				}
				strResult = readStream(stream);

			}
		} catch (Exception e) {
			strResult = buildErrorJson(e);
		}
		LogUtils.error(logTag, "doPost result:" + strResult);
		final long endTime = System.currentTimeMillis();
		LogUtils.error(logTag,
				String.format("req:%s;Time:%s", url, (endTime - startTime)));
		return strResult;
	}

	/**
	 * Sends the caller's entity as a multipart POST. No Content-Type header is set here, so the
	 * request uses the entity's own multipart type and boundary.
	 */
	public static String postMultipart(String url, MultipartEntity entity) {
		final long startTime = System.currentTimeMillis();
		HttpPost httpPost = new HttpPost(url);
		String strResult = "";
		InputStream stream;

		// 处理gzip压缩
		httpPost.setHeader("Accept-Encoding", "gzip");
		// 加入oauth头信息
		String oauthLoginHeader = String.format("Bearer %s", ZentafenApplication
				.getInstance().getAccessToken(), Charset.forName("UTF-8"));
		httpPost.setHeader("Authorization", oauthLoginHeader);

		try {
			entity.addPart(new FormBodyPart("enctype", new StringBody("multipart/form-data")));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

		httpPost.setEntity(entity);
		// Unlike in the form methods, getClient runs outside the try, so an exception while
		// creating the client reaches the caller.
		HttpClient client = getClient();

		try {
			HttpResponse response = client.execute(httpPost);

			if (response.getStatusLine().getStatusCode() == 200) {
				stream = response.getEntity().getContent();
				// 处理gzip压缩
				Header contentEncoding = response
						.getFirstHeader("Content-Encoding");
				if (contentEncoding != null
						&& contentEncoding.getValue().equalsIgnoreCase("gzip")) {
					stream = new GZIPInputStream(new BufferedInputStream(
							stream));
				}
				strResult = readStream(stream);

			}
		} catch (Exception e) {
			strResult = buildErrorJson(e);
		}

		final long endTime = System.currentTimeMillis();
		LogUtils.error(logTag,
				String.format("req:%s;Time:%s", url, (endTime - startTime)));

		LogUtils.debug(logTag, "doPost()2 strResult:" + strResult);

		return strResult;

	}

	/**
	 * Post without parameters or headers
	 */
	public static String postEmpty(String url) {
		
		// Bare POST with no headers, no body and no gzip request. EntityUtils.toString decodes
		// using the charset the response declares, rather than readStream's fixed UTF-8.
		final long startTime = System.currentTimeMillis();
		HttpClient client = getClient();
		String strResult = "";
		
		try {
			HttpPost httpPost = new HttpPost(url);
			HttpResponse response = client.execute(httpPost);
			if (response.getStatusLine().getStatusCode() == 200) {
				strResult = EntityUtils.toString(response.getEntity());
			}
		} catch (Exception e) {
			strResult = buildErrorJson(e);
		} finally {
			// This is the only method that shuts down the client's connection manager. It does so
			// in finally, so the shutdown happens on success and on failure.
			client.getConnectionManager().shutdown();
		}
		
		LogUtils.debug(logTag, strResult);
		final long endTime = System.currentTimeMillis();
		LogUtils.error(logTag,
				String.format("req:%s;Time:%s", url, (endTime - startTime)));
		return strResult;
	}

	/**
	 * Returns the content stream of a 200 response unread, so the caller must read and close it.
	 * No Accept-Encoding is sent and the stream is not unzipped. A non-200 status or an exception
	 * returns null, and the exception is only logged.
	 */
	public static InputStream getStream(String url, List<NameValuePair> params) {
		final long startTime = System.currentTimeMillis();
		// 遍历请求参数
		StringBuffer requestParams = new StringBuffer();
		// Each pair is appended as &name=value without URL encoding, and replaceFirst then turns
		// the leading & into ?. For pairs a=1 and b=2, "&a=1&b=2" becomes "?a=1&b=2" and is
		// appended to url. An empty list leaves url unchanged.
		for (int i = 0; i < params.size(); i++) {
			NameValuePair param = params.get(i);
			requestParams.append("&").append(param.getName()).append("=")
					.append(param.getValue());
		}


		if (requestParams.length() > 0) {
			url += requestParams.toString().replaceFirst("&", "?");
		}
		HttpGet httpGet = new HttpGet(url);
		httpGet.setHeader("Content-Type","application/x-www-form-urlencoded");

		// 加入oauth头信息
		String oauthLoginHeader = String.format("Bearer %s", ZentafenApplication
				.getInstance().getAccessToken(), Charset.forName("UTF-8"));
		httpGet.setHeader("Authorization", oauthLoginHeader);
		try {
			HttpClient client = getClient();
			HttpResponse response = client.execute(httpGet);
			if (response.getStatusLine().getStatusCode() == 200) {
				InputStream is = response.getEntity().getContent();
				final long endTime = System.currentTimeMillis();
				// This path logs the end timestamp rather than the elapsed time.
				LogUtils.error(logTag,
						String.format("req:%s;endTime:%s", url, endTime));
				return is;
			}
		} catch (Exception e) {
			LogUtils.error(logTag, e.getMessage());
			e.printStackTrace();
		}
		final long endTime = System.currentTimeMillis();
		LogUtils.error(logTag,
				String.format("req:%s;Time:%s", url, (endTime - startTime)));
		return null;

	}

	/**
	 * Get Form
	 */
	protected static String getForm(String url, List<NameValuePair> params) {

		// The GET behind ApiClient.getWithRetry, with its query built as in getStream. Only 200
		// has its body read. A 401 is rewritten to {"ret_code":401} so ApiClient.isUnauthorized
		// starts a token refresh, and other statuses return "".
		final long startTime = System.currentTimeMillis();
		// 遍历请求参数
		StringBuffer requestParams = new StringBuffer();
		for (int i = 0; i < params.size(); i++) {
			NameValuePair param = params.get(i);
			requestParams.append("&").append(param.getName()).append("=")
					.append(param.getValue());
		}
		if (requestParams.length() > 0) {
			url += requestParams.toString().replaceFirst("&", "?");
		}
		LogUtils.debug(logTag, "doGet() url : " + url);

		HttpGet httpGet = new HttpGet(url);
		httpGet.setHeader("Content-Type","application/x-www-form-urlencoded");
		// 处理gzip压缩
		httpGet.setHeader("Accept-Encoding", "gzip");

		// 加入oauth头信息
		String oauthLoginHeader = String.format("Bearer %s", ZentafenApplication
				.getInstance().getAccessToken(), Charset.forName("UTF-8"));
		httpGet.setHeader("Authorization", oauthLoginHeader);

		String strResult = "";
		try {
			HttpClient client = getClient();
			HttpResponse response = client.execute(httpGet);
			int errorCode = response.getStatusLine().getStatusCode();
			if (errorCode == 200) {
				InputStream stream = response.getEntity().getContent();
				// 处理gzip压缩
				Header contentEncoding = response
						.getFirstHeader("Content-Encoding");
				if (contentEncoding != null
						&& contentEncoding.getValue().equalsIgnoreCase("gzip")) {
					stream = new GZIPInputStream(new BufferedInputStream(
							stream));
				}
				strResult = readStream(stream);
			} else if (errorCode == 401) {
				JSONObject errorJson = new JSONObject();
				errorJson.put("ret_code", 401);
				strResult = errorJson.toString();
			}
		} catch (SocketTimeoutException e) {
			// An OutOfMemoryError thrown while reading the body is caught next and leaves
			// strResult as "". It is not converted to the 555 JSON the way exceptions are.
			strResult = buildErrorJson(e);
		} catch (OutOfMemoryError e) {
			
		} catch (Exception e) {
			strResult = buildErrorJson(e);
		}
		final long endTime = System.currentTimeMillis();
		LogUtils.error(logTag,
				String.format("req:%s;Time:%s", url, (endTime - startTime)));
		LogUtils.debug(logTag, "doGet() result:" + strResult);
		return strResult;

	}

	/**
	 * Delete Form
	 */
	public static String deleteForm(String url, List<NameValuePair> params) {

		// DELETE carrying a url-encoded form body, which needs HttpDeleteWithBody because
		// HttpClient's HttpDelete cannot hold an entity. Statuses are handled as in getForm: 200
		// is read, 401 is rewritten to {"ret_code":401}, and others give "".
		final long startTime = System.currentTimeMillis();
		HttpDeleteWithBody httpDelete = new HttpDeleteWithBody(url);
		InputStream stream;
		httpDelete.setHeader("Content-Type",
				"application/x-www-form-urlencoded");
		// 处理gzip压缩
		httpDelete.setHeader("Accept-Encoding", "gzip");

		// 加入oauth头信息
		String oauthLoginHeader = String.format("Bearer %s", ZentafenApplication
				.getInstance().getAccessToken(), Charset.forName("UTF-8"));
		httpDelete.setHeader("Authorization", oauthLoginHeader);

		String strResult = "";
		try {
			HttpClient client = getClient();
			httpDelete
					.setEntity(new UrlEncodedFormEntity(params, HTTP.UTF_8));
			HttpResponse response = client.execute(httpDelete);
			int errorCode = response.getStatusLine().getStatusCode();
			if (errorCode == 200) {
				stream = response.getEntity().getContent();
				// 处理gzip压缩
				Header contentEncoding = response
						.getFirstHeader("Content-Encoding");
				if (contentEncoding != null) {
					if (contentEncoding.getValue().equalsIgnoreCase("gzip")) {
						stream = new GZIPInputStream(
								new BufferedInputStream(stream));
					}
				}

				strResult = readStream(stream);

			} else if (errorCode == 401) {
				JSONObject errorJson = new JSONObject();
				errorJson.put("ret_code", 401);
				strResult = errorJson.toString();
			}
		} catch (Exception e) {
			strResult = buildErrorJson(e);
		}
		final long endTime = System.currentTimeMillis();
		LogUtils.error(logTag,
				String.format("req:%s;Time:%s", url, (endTime - startTime)));

		LogUtils.error(logTag, "result:" + strResult);
		return strResult;
	}

	/**
	 * Put请求 multipart Authorization:Bearer
	 */
	public static String putMultipart(String url, MultipartEntity entity) {
		// PUT form of postMultipart. It adds the same enctype part to the caller's entity, uses
		// the same Bearer and gzip handling, and reads the body only on 200.
		final long startTime = System.currentTimeMillis();
		HttpPut httpPut = new HttpPut(url);
		String strResult = "";
		InputStream is;
		// 处理gzip压缩
		httpPut.setHeader("Accept-Encoding", "gzip");
		// 加入oauth头信息
		String oauthLoginHeader = String.format("Bearer %s", ZentafenApplication
				.getInstance().getAccessToken(), Charset.forName("UTF-8"));
		httpPut.setHeader("Authorization", oauthLoginHeader);
		try {
			entity.addPart(new FormBodyPart("enctype", new StringBody("multipart/form-data")));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

		httpPut.setEntity(entity);
		HttpClient client = getClient();
		try {
			HttpResponse response = client.execute(httpPut);

			int errorCode = response.getStatusLine().getStatusCode();
			if (errorCode == 200) {
				is = response.getEntity().getContent();
				// 处理gzip压缩
				Header contentEncoding = response
						.getFirstHeader("Content-Encoding");
				if (contentEncoding != null
						&& contentEncoding.getValue().equalsIgnoreCase(
								"gzip")) {
					is = new GZIPInputStream(new BufferedInputStream(is));
				}
				strResult = readStream(is);
			}
		} catch (Exception e) {
			strResult = buildErrorJson(e);
		}
		final long endTime = System.currentTimeMillis();
		LogUtils.error(logTag,
				String.format("req:%s;Time:%s", url, (endTime - startTime)));
		LogUtils.debug(logTag, "strResult:" + strResult);
		return strResult;
	}

	/**
	 * Put Form
	 *
	 */
	public static String putForm(String url, List<NameValuePair> params) {
		// Form PUT behind ApiClient.putFormWithRetry. Only 200 has its body read, so a 401 status
		// returns "".
		final long startTime = System.currentTimeMillis();
		String strResult = "";
		HttpPut httpPut = new HttpPut(url);
		InputStream stream;
		httpPut.setHeader("Content-Type", "application/x-www-form-urlencoded");
		// 加入oauth头信息
		String oauthLoginHeader = String.format("Bearer %s", ZentafenApplication
				.getInstance().getAccessToken(), Charset.forName("UTF-8"));
		httpPut.setHeader("Authorization", oauthLoginHeader);
		// 处理gzip压缩
		httpPut.setHeader("Accept-Encoding", "gzip");
		try {
			HttpClient client = getClient();
			httpPut.setEntity(new UrlEncodedFormEntity(params, HTTP.UTF_8));
			HttpResponse response = client.execute(httpPut);
			int errorCode = response.getStatusLine().getStatusCode();
			if (errorCode == 200) {
				stream = response.getEntity().getContent();
				// 处理gzip压缩
				Header contentEncoding = response
						.getFirstHeader("Content-Encoding");
				if (contentEncoding != null
						&& contentEncoding.getValue().equalsIgnoreCase(
								"gzip")) {
					stream = new GZIPInputStream(new BufferedInputStream(
							stream));
				}
				strResult = readStream(stream);
			}
		} catch (Exception e) {
			strResult = buildErrorJson(e);
		}
		final long endTime = System.currentTimeMillis();
		LogUtils.error(logTag,
				String.format("req:%s;Time:%s", url, (endTime - startTime)));
		return strResult;
	}

	/**
	 * Every request method obtains its client here, once per request, and ApiHttpClient.create
	 * decides the connection settings.
	 */
	public static HttpClient getClient() {
		return ApiHttpClient.create();
	}

	/**
	 * Produces JSON with ret_code 555 and a ret_msg. One message is used for TimeoutException,
	 * SocketTimeoutException and ConnectTimeoutException, and another for every other exception.
	 * ApiClient.isUnauthorized treats 555 as not unauthorized, so a failed request never starts a
	 * token refresh.
	 */
	private static String buildErrorJson(Exception e) {
		e.printStackTrace();
		JSONObject errorJson = new JSONObject();
		try {
			errorJson.put("ret_code", 555);
			errorJson.put(
					"ret_msg",
					e instanceof TimeoutException || e instanceof SocketTimeoutException
							|| e instanceof ConnectTimeoutException ? "网络超时,请检测您的网络" : "网络异常,请重试");
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		return errorJson.toString();
	}
	
	
	/**
	 * Lets a DELETE carry an entity: HttpEntityEnclosingRequestBase supplies setEntity, and
	 * getMethod names the verb. The no-argument constructor leaves the URI unset, so setURI must
	 * be called before the request is executed.
	 */
	public static class HttpDeleteWithBody extends HttpEntityEnclosingRequestBase {
		public HttpDeleteWithBody(final String uri) {
	        super();
	        // URI.create throws IllegalArgumentException on a malformed url. deleteForm builds
	        // this request before its try, so that exception reaches deleteForm's caller.
	        setURI(URI.create(uri));
		}
		
		public HttpDeleteWithBody() {
			super();
		}
		
		public String getMethod(){
			return "DELETE";
		};
	}
	
	// 从流中获取字符串
	private static String readStream(InputStream is) throws IOException {
		// Reads the whole body into memory in 4 KB chunks and decodes it as UTF-8, whatever
		// charset the response declares. An IOException mid-read is rethrown so the caller
		// reports a failure, and running out of memory while decoding returns "".
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		try {
			for (int len = -1; (len = is.read(buffer)) != -1;) {
				baos.write(buffer, 0, len);
			}
		} catch (IOException e1) {
			e1.printStackTrace();
			throw e1;
		}
		String result = "";
		try {
			result = new String(baos.toByteArray(), HTTP.UTF_8);
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		}catch (OutOfMemoryError e1) {
			e1.printStackTrace();
		}
		return result;
	}

}
