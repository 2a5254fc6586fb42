/*
 * Sends the app's authenticated API calls through HttpHelper and calls itself again after a new
 * access token is obtained whenever a response reports ret_code 401. Each retrying method first
 * checks connectivity. When the device is offline it dismisses all dialogs, broadcasts a
 * network-error intent and returns an empty string without sending anything. isUnauthorized
 * inspects each response body. refreshToken, which holds the class lock, either exchanges the
 * stored refresh token for a new access token or, when none is stored, starts a client-credentials
 * request whose answer TokenCallback saves. The access token lives in the application singleton,
 * and HttpHelper reads it when it builds each Bearer header.
 */
package com.zentafen.androiddrive.network;

import android.content.Context;
import android.content.Intent;

import com.zentafen.androiddrive.ZentafenApplication;
import com.zentafen.androiddrive.api.ApiUrls;
import com.zentafen.androiddrive.net.http.HttpRequestTask;
import com.zentafen.androiddrive.utils.CommonUtils;
import com.zentafen.androiddrive.utils.DialogFacade;
import com.zentafen.androiddrive.utils.LogUtils;

import java.io.File;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.entity.mime.FormBodyPart;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class ApiClient {

	private final static String logTag = ApiClient.class.getSimpleName();

	/**
	 * Plain passthrough with no connectivity check and no 401 handling. HttpHelper.postForm signs
	 * with the client's Basic credentials rather than the access token, and it appends a
	 * macaddress pair to params, so the list must be mutable.
	 */
	public static String postForm(String url, List<NameValuePair> params) {
		return HttpHelper.postForm(url, params);
	}


	/**
	 * GET whose query string is built from params, and a null params becomes an empty list so
	 * HttpHelper can iterate it. HttpHelper.getForm turns an HTTP 401 into {"ret_code":401}, which
	 * triggers a refresh and a recursive call. If the refresh fails, that 401 body is what the
	 * caller gets.
	 */
	public static String getWithRetry(String url, List<NameValuePair> params) {
		String strResult = "";
		Context context = ZentafenApplication.getInstance()
				.getApplicationContext();
		boolean isNetworkConnected = CommonUtils.isNetworkConnected(context);
		if (!isNetworkConnected) {
			DialogFacade.dismissAllDialogs();
			ZentafenApplication
					.getInstance()
					.getApplicationContext()
					.sendBroadcast(
							new Intent(
									"com.zentafen.android.NetErrorBroadCastRecever.netErrorAction"));
		} else {
			List<NameValuePair> loginParams = null;
			if (params == null) {
				loginParams = new ArrayList<NameValuePair>();
			} else {
				loginParams = params;
			}
			// 第一次请求
			strResult = HttpHelper.getForm(url, loginParams);
			if (isUnauthorized(strResult)) {
				// 刷新token
				boolean isRefreshSuccess = refreshToken();
				// 再次请求
				if (isRefreshSuccess) {
					// The recursive call gets loginParams, which is already non-null, and repeats
					// the connectivity check, so losing the connection during the refresh yields
					// "".
					return getWithRetry(url, loginParams);
				}
			}
		}
		return strResult;
	}

	/**
	 * POST with the Bearer access token. postFormBearer reads a body only on HTTP 200, so a
	 * refresh happens only when a 200 body carries ret_code 401. Other statuses give "" and
	 * exceptions give the ret_code 555 JSON, and neither of these refreshes.
	 */
	public static String postFormWithRetry(String url,
			List<NameValuePair> params) {
		String strResult = "";
		// 网络判断
		Context context = ZentafenApplication.getInstance()
				.getApplicationContext();
		boolean isNetworkConnected = CommonUtils.isNetworkConnected(context);
		if (!isNetworkConnected) {
			DialogFacade.dismissAllDialogs();
			ZentafenApplication
					.getInstance()
					.getApplicationContext()
					.sendBroadcast(
							new Intent(
									"com.zentafen.android.NetErrorBroadCastRecever.netErrorAction"));
		} else {
			List<NameValuePair> loginParams = null;
			if (params == null) {
				loginParams = new ArrayList<NameValuePair>();
			} else {
				loginParams = params;
			}
			strResult = HttpHelper.postFormBearer(url, loginParams);
			if (isUnauthorized(strResult)) {
				boolean isRefreshSuccess = refreshToken();
				// 正常情况下,不扔出oauth异常时,isRefreshSuccess为真
				if (isRefreshSuccess) {
					return postFormWithRetry(url, loginParams);
				}
			}
		}
		return strResult;
	}

	/**
	 * PUT counterpart of postFormWithRetry with the same flow. HttpHelper.putForm likewise reads a
	 * body only on HTTP 200.
	 */
	public static String putFormWithRetry(String url,
			List<NameValuePair> params) {
		String strResult = "";
		// 网络判断
		Context context = ZentafenApplication.getInstance()
				.getApplicationContext();
		boolean isNetworkConnected = CommonUtils.isNetworkConnected(context);
		if (!isNetworkConnected) {
			DialogFacade.dismissAllDialogs();
			ZentafenApplication
					.getInstance()
					.getApplicationContext()
					.sendBroadcast(
							new Intent(
									"com.zentafen.android.NetErrorBroadCastRecever.netErrorAction"));
		} else {
			List<NameValuePair> loginParams = null;
			if (params == null) {
				loginParams = new ArrayList<NameValuePair>();
			} else {
				loginParams = params;
			}
			strResult = HttpHelper.putForm(url, loginParams);
			if (isUnauthorized(strResult)) {
				boolean isRefreshSuccess = refreshToken();
				// 正常情况下,不扔出oauth异常时,isRefreshSuccess为真
				if (isRefreshSuccess) {
					return putFormWithRetry(url, loginParams);
				}
			}
		}
		return strResult;
	}

	/**
	 * DELETE with a form body. HttpHelper.deleteForm maps an HTTP 401 to {"ret_code":401} as
	 * getForm does, so an expired token is refreshed whether the server reports it by status or
	 * inside a 200 body.
	 */
	public static String deleteFormWithRetry(String url,
			List<NameValuePair> params) {
		String strResult = "";
		Context context = ZentafenApplication.getInstance()
				.getApplicationContext();
		boolean isNetworkConnected = CommonUtils.isNetworkConnected(context);
		if (!isNetworkConnected) {
			DialogFacade.dismissAllDialogs();
			ZentafenApplication
					.getInstance()
					.getApplicationContext()
					.sendBroadcast(
							new Intent(
									"com.zentafen.android.NetErrorBroadCastRecever.netErrorAction"));
		} else {
			List<NameValuePair> loginParams = null;
			if (params == null) {
				loginParams = new ArrayList<NameValuePair>();
			} else {
				loginParams = params;
			}
			strResult = HttpHelper.deleteForm(url, loginParams);
			if (isUnauthorized(strResult)) {
				boolean isRefreshSuccess = refreshToken();
				// 正常情况下,不扔出oauth异常时,isRefreshSuccess为真
				if (isRefreshSuccess) {
					return deleteFormWithRetry(url, loginParams);
				}
			}
		}

		return strResult;
	}

	/**
	 * Sends file under the part name fileKey, plus each params pair as a UTF-8 text part, in one
	 * multipart PUT. Unlike the form methods, params is iterated without a null check, so it must
	 * be non-null; an empty list works.
	 */
	public static String putFile(String url, List<NameValuePair> params,
			String fileKey, File file) {
		String strResult = "";
		// 网络判断
		Context context = ZentafenApplication.getInstance()
				.getApplicationContext();
		boolean isNetworkConnected = CommonUtils.isNetworkConnected(context);
		if (!isNetworkConnected) {
			DialogFacade.dismissAllDialogs();
			ZentafenApplication
					.getInstance()
					.getApplicationContext()
					.sendBroadcast(
							new Intent(
									"com.zentafen.android.NetErrorBroadCastRecever.netErrorAction"));
		} else {
			// A new entity is built on every call, the retry included. HttpHelper.putMultipart
			// adds an enctype part to the entity it receives, so reusing one entity would send
			// that part twice.
			MultipartEntity entity = new MultipartEntity();
			entity.addPart(fileKey, new FileBody(file));
			try {
				for (NameValuePair param : params) {
					StringBody body = new StringBody(param.getValue(),
							Charset.forName("UTF-8"));
					FormBodyPart bodyPart = new FormBodyPart(param.getName(),
							body);
					entity.addPart(bodyPart);
				}
			} catch (UnsupportedEncodingException e) {
				// A failed charset lookup stops adding text parts, and the upload still goes ahead
				// with the parts added so far.
				e.printStackTrace();
			}
			
			strResult = HttpHelper.putMultipart(url, entity);
			
			if (isUnauthorized(strResult)) {
				// 刷新token
				boolean isRefreshSuccess = refreshToken();
				// 再次请求
				if (isRefreshSuccess) {
					// Assigned rather than returned, with the same effect: the retry's result
					// replaces the 401 body.
					strResult = putFile(url, params, fileKey, file);
				}
			}
		}
		

		return strResult;
	}

	/**
	 * POST version of putFile, with the same part layout, the same non-null rule for params and
	 * the same retry flow.
	 */
	public static String postFile(String url, List<NameValuePair> params,
			String fileKey, File file) {

		String strResult = "";
		// 网络判断
		Context context = ZentafenApplication.getInstance()
				.getApplicationContext();
		boolean isNetworkConnected = CommonUtils.isNetworkConnected(context);
		if (!isNetworkConnected) {
			DialogFacade.dismissAllDialogs();
			ZentafenApplication
					.getInstance()
					.getApplicationContext()
					.sendBroadcast(
							new Intent(
									"com.zentafen.android.NetErrorBroadCastRecever.netErrorAction"));
		} else {
			// 生成请求参数
			MultipartEntity entity = new MultipartEntity();
			entity.addPart(fileKey, new FileBody(file));
			try {

				for (NameValuePair param : params) {
					StringBody body = new StringBody(param.getValue(),
							Charset.forName("UTF-8"));
					FormBodyPart bodyPart = new FormBodyPart(param.getName(),
							body);
					entity.addPart(bodyPart);
				}
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}

			// HttpHelper.postMultipart reads a body only on HTTP 200, so the 401 check below fires
			// only for a 200 body reporting ret_code 401.
			strResult = HttpHelper.postMultipart(url, entity);

			if (isUnauthorized(strResult)) {
				// 刷新token
				boolean isRefreshSuccess = refreshToken();
				// 再次请求
				if (isRefreshSuccess) {
					strResult = postFile(url, params, fileKey, file);
				}
			}
		}
		return strResult;
	}

	/**
	 * Returns the GET response body as an unread stream, and the caller must read and close it. It
	 * returns null when offline, on any non-200 status or on an exception. There is no token
	 * refresh here, and params must be non-null because HttpHelper.getStream iterates it.
	 */
	public static InputStream getStream(String url, List<NameValuePair> params)
			throws AuthenticationException {
		// 网络判断
		Context context = ZentafenApplication.getInstance()
				.getApplicationContext();
		boolean isNetworkConnected = CommonUtils.isNetworkConnected(context);
		if (!isNetworkConnected) {
			DialogFacade.dismissAllDialogs();
			ZentafenApplication
					.getInstance()
					.getApplicationContext()
					.sendBroadcast(
							new Intent(
									"com.zentafen.android.NetErrorBroadCastRecever.netErrorAction"));
		} else {
			InputStream is = HttpHelper.getStream(url, params);
			if (is != null) {
				return is;
			}
		}

		return null;
	}

	// 发送oauth错误广播
	private static void sendOauthErrorBroadcast() {
		// Sent when the token endpoint answers invalid_token. The application object is itself a
		// Context, so it can send the broadcast directly.
		Intent intent = new Intent(
				"zentafen_third_action_oauth_error");
		ZentafenApplication.getInstance().sendBroadcast(intent);
	}

	/**
	 * 刷新Token 如果原有refreshtoken为空，就重新申请一个器具新的合法的请求，避免一直使用非法的请求造成401错误
	 */
	protected synchronized static boolean refreshToken() {
		// Returns true only when a refresh_token exchange yields an access_token. The
		// client-credentials path, being offline and every failure all return false. Because the
		// method is synchronized on the class, concurrent 401s refresh one after another, and each
		// sends its own request.
		boolean isSuccess = false;
		// 网络判断
		Context context = ZentafenApplication.getInstance()
				.getApplicationContext();
		boolean isNetworkConnected = CommonUtils.isNetworkConnected(context);
		if (!isNetworkConnected) {
			DialogFacade.dismissAllDialogs();
			ZentafenApplication
					.getInstance()
					.getApplicationContext()
					.sendBroadcast(
							new Intent(
									"com.zentafen.android.NetErrorBroadCastRecever.netErrorAction"));
		} else {

			// 如果原有refreshtoken为空，就重新申请一个器具新的合法的请求，避免一直使用非法的请求造成401错误
			if (ZentafenApplication.getInstance().getRefreshToken().equals("")) {
				// With no refresh token stored there is nothing to exchange, so a
				// client-credentials request is started instead. Its answer is stored by
				// TokenCallback and not used here, so this call returns false and the caller keeps
				// its 401 response.
				DialogFacade.dismissAllDialogs();
				requestClientToken();
			} else {
				// HttpHelper.postForm adds a macaddress pair to these four fields and signs the
				// request with the client's Basic credentials.
				List<NameValuePair> params = new ArrayList<NameValuePair>();
				params.add(new BasicNameValuePair("grant_type",
						"refresh_token"));
				params.add(new BasicNameValuePair("device_token",
						ZentafenApplication.getInstance().getBaiduUserId()));
				params.add(new BasicNameValuePair("uuid", ZentafenApplication
						.getInstance().getDeviceUniqueId()));
				params.add(new BasicNameValuePair("refresh_token",
						ZentafenApplication.getInstance().getRefreshToken()));
				try {

					String result = HttpHelper.postForm(
							ApiUrls.tokenUrl, params);
					// If the request failed, postForm returns the 555 error JSON. That parses and
					// has no error field, so getString("access_token") throws JSONException, which
					// is logged and leaves isSuccess false. A body that is not JSON ends the same
					// way.
					JSONObject accessToken = new JSONObject(result);
					String error = accessToken.isNull("error") ? ""
							: accessToken.getString("error");
					if (error.equals("invalid_token")) {
						throw new AuthenticationException();
					} else {
						// Only the access token is replaced. The stored refresh token, token type
						// and expiry keep their values.
						ZentafenApplication.getInstance().setAccessToken(
								accessToken.getString("access_token"));
						isSuccess = true;
					}
				} catch (JSONException e) {
					LogUtils.error(logTag, "JSONException :" + e.toString());
					e.printStackTrace();
				} catch (AuthenticationException e) {
					LogUtils.error(logTag, "OauthException : " + e.toString());
					sendOauthErrorBroadcast();
				}
			}
		}
		return isSuccess;
	}

	/**
	 * 判断返回结果是否为401(access_token不合法)
	 */
	private static boolean isUnauthorized(String strResult) {
		// A body counts as unauthorized only when it is a JSON object whose ret_code is 401. Null,
		// "", a missing ret_code (read as 0), the 555 error JSON and non-JSON text all give false,
		// and non-JSON text also logs the parse error.
		boolean unauthorized = false;
		try {
			// "".equals(null) is false, so the null test after it still stops a null result before
			// the JSONObject constructor sees it.
			if (!("".equals(strResult) || strResult == null)) {
				JSONObject jsonObj = new JSONObject(strResult);
				int retCode = jsonObj.isNull("ret_code") ? 0 : jsonObj
						.getInt("ret_code");
				
				if (retCode == 401) {
					unauthorized = true;
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
			LogUtils.error(logTag, e.getMessage());
		}
		return unauthorized;
	}

	/**
	 * Builds a client_credentials request from the grant type, device token and device unique id,
	 * and hands it to an HttpRequestTask along with a TokenCallback that stores whatever tokens
	 * come back. Nothing from it reaches refreshToken.
	 */
	private static void requestClientToken() {
		ArrayList<NameValuePair> params = new ArrayList<>();
		params.add(new BasicNameValuePair("grant_type",
				"client_credentials"));
		params.add(new BasicNameValuePair("device_token", ZentafenApplication
				.getInstance().getBaiduUserId()));
		params.add(new BasicNameValuePair("uuid", ZentafenApplication
				.getInstance().getDeviceUniqueId()));
		
		HttpRequestTask task = new HttpRequestTask(new TokenCallback());
		task.setUrlAndParams(ApiUrls.tokenUrl, CommonUtils.nameValuePairsToMap(params));
		task.execute(new String[]{"authentication"});
	}

}
