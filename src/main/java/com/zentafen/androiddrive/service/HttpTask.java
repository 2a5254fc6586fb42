/*
 * Runs one HTTP request on an AsyncTask worker thread and delivers parsed JSON to a
 * ResponseCallback on the main thread. The caller sets URL, parameters and method, then calls
 * execute(). performRequest picks the ApiClient call for the method, and handleResult turns the
 * returned text into onSuccess or onError. An optional CyclicBarrier lets the worker wait for
 * other parties after the request.
 */
package com.zentafen.androiddrive.service;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.zentafen.androiddrive.network.ApiClient;
import com.zentafen.androiddrive.utils.CommonUtils;
import com.zentafen.androiddrive.utils.LogUtils;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.Map;
import java.util.concurrent.BrokenBarrierException;
import java.util.concurrent.CyclicBarrier;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * 功能描述:网络任务
 */
public class HttpTask extends AsyncTask<Void, Void, String> {
	private static final String TAG = HttpTask.class.getSimpleName();
	private WeakReference<Context> contextRef;
	private String url;
	private Map<String, String> params;
	private File file;
	private CyclicBarrier barrier;
	private ResponseCallback callback;

	/**
	 * Passed to onSuccess as the status through Integer.valueOf; its initial "-1" gives -1.
	 */
	private String code = "-1";
	private String fileFieldName;

	private HttpMethod method = HttpMethod.GET;

	public HttpTask(Context context, ResponseCallback callback) {
		contextRef = new WeakReference<Context>(context);
		this.callback = callback;
	}

	public void setMethod(HttpMethod method) {
		this.method = method;
	}

	public void setRequest(String url, Map<String, String> params) {
		this.url = url;
		// A null map is ignored, leaving the current params in place.
		if (params != null)
			this.params = params;
	}

	/**
	 * Each of the five HttpMethod values picks one ApiClient call. POST and PUT upload file under
	 * fileFieldName only when the name is not flagged by hasEmptyValue and file is set; otherwise
	 * they send a form.
	 */
	protected String performRequest(Void... arg0) {
		String resultString = "";
		//进行GET请求
		if (method.equals(HttpMethod.GET)) {
			resultString = ApiClient.getWithRetry(url,
					CommonUtils.mapToNameValuePairs(params));
			awaitBarrier();
		} else if (method.equals(HttpMethod.POST)) {//网络请求为POST请求
			if (CommonUtils.hasEmptyValue(fileFieldName) || file == null) { //文件参数为空
				resultString = ApiClient.postFormWithRetry(url,
						CommonUtils.mapToNameValuePairs(params));
				awaitBarrier();
			} else {
				resultString = ApiClient.postFile(url,
						CommonUtils.mapToNameValuePairs(params), fileFieldName,
						file);
				awaitBarrier();
			}
		} else if (method.equals(HttpMethod.PUT)) {
			if (CommonUtils.hasEmptyValue(fileFieldName) || file == null) {
				resultString = ApiClient.putFormWithRetry(url,
						CommonUtils.mapToNameValuePairs(params));
				awaitBarrier();
			} else {
				resultString = ApiClient.putFile(url,
						CommonUtils.mapToNameValuePairs(params), fileFieldName,
						file);
				awaitBarrier();
			}
		} else if (method.equals(HttpMethod.DELETE)) {
			resultString = ApiClient.deleteFormWithRetry(url,
					CommonUtils.mapToNameValuePairs(params));
			awaitBarrier();
		}else if(method.equals(HttpMethod.AUTHENTICATION)){
			 resultString = ApiClient.postForm(url, CommonUtils.mapToNameValuePairs(params));
			 awaitBarrier();
		}
		return resultString;
	}

	/**
	 * Interruption or a broken barrier is only printed, so the request result is still returned.
	 */
	private void awaitBarrier() {
		if (barrier != null) {
			try {
				barrier.await();
			} catch (InterruptedException e) {
				e.printStackTrace();
			} catch (BrokenBarrierException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 
	 * @param result
	 *            网络请求返回的JSON数据
	 */
	protected void handleResult(String result) {
		super.onPostExecute(result);
		// When the context has been collected, neither callback runs and the result is dropped.
		if (contextRef.get() != null) {
			if (TextUtils.isEmpty(result)) {
				// Null or empty text reports error code 0.
				callback.onError(0, "请求失败，请检查网络连接!");
				return;
			}
			try {
				JSONObject jsonObject = new JSONObject(result);
				callback.onSuccess(jsonObject, Integer.valueOf(code));
			} catch (JSONException e) {
				e.printStackTrace();
				// Text that is not a JSON object reports error code 1 with the parser's message.
				callback.onError(1, e.getMessage());
				LogUtils.error(TAG,e.getMessage());
			}
		}
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
	}

	@Override
	protected String doInBackground(Void... arg0) {
		return performRequest(arg0);
	}

	@Override
	protected void onPostExecute(String result) {
		handleResult(result);
	};

}
