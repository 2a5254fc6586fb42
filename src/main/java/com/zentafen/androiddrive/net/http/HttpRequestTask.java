/*
 * Performs one HTTP call in the background through ApiClient, taking the method from the first
 * execute argument, then parses the reply as JSON and reports to an HttpTaskCallback on the UI
 * thread. Configure it with setUrlAndParams or setUploadRequest before execute. onPreExecute shows
 * a toast and onPostExecute dismisses dialogs only when a Context was supplied. The optional
 * second argument is stored in code and handed to onSuccess, so one callback can tell several
 * requests apart.
 */
package com.zentafen.androiddrive.net.http;

import android.content.Context;
import android.os.AsyncTask;

import com.zentafen.androiddrive.network.ApiClient;
import com.zentafen.androiddrive.utils.CommonUtils;
import com.zentafen.androiddrive.utils.DialogFacade;
import com.zentafen.androiddrive.utils.LogUtils;

import java.io.File;
import java.util.Arrays;
import java.util.Map;
import java.util.concurrent.BrokenBarrierException;
import java.util.concurrent.CyclicBarrier;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Execute with strings: argument 0 picks the method (null or unknown means GET; "post",
 * "delete", "put", "authentication"), argument 1 is an optional numeric request code.
 */
public class HttpRequestTask extends AsyncTask<Object, String, String> {

    private static final String TAG = HttpRequestTask.class.getSimpleName();
    private HttpTaskCallback callback;
    private Context context;
    private String url;
    private Map<String, String> params;
    private File file;
    private String fileField;
    /**
     * Stays -1 unless a second execute argument is given, and that argument must parse as an int
     * because onPostExecute converts it with Integer.valueOf.
     */
    private String code = "-1";
    /**
     * When set, each request path waits here after its response arrives and before doInBackground
     * returns.
     */
    private CyclicBarrier barrier;

    public interface HttpTaskCallback {
        public void onSuccess(JSONObject json, int code);

        public void onFailure(int status, String errorMsg);
    }

    public HttpRequestTask(Context context, HttpTaskCallback callback) {
        this.context = context;
        this.callback = callback;
    }

    public HttpRequestTask(HttpTaskCallback callback) {
        this.callback = callback;
    }

    /**
     * A null map is ignored, leaving the earlier params in place.
     */
    public void setUrlAndParams(String url, Map<String, String> params) {
        this.url = url;
        if (params != null) {
            this.params = params;
        }
    }

    /**
     * post and put send the file only when both fileField and file are given; otherwise they fall
     * back to a plain form.
     */
    public void setUploadRequest(String url, Map<String, String> params, String fileField, File file) {
        this.url = url;
        if (params != null) {
            this.params = params;
        }
        if (file != null) {
            this.file = file;
        }
        this.fileField = fileField;
    }

    // params[0] selects the request method, params[1] is the request code passed back to the callback
    protected String doRequest(String... params) {
        if (params.length > 1 && params[1] != null) {
            code = params[1];
        }
        // At least one argument is needed because params[0] is read here; a null first argument is
        // allowed and means GET.
        if (params[0] == null) {
            String response = ApiClient.getWithRetry(this.url, CommonUtils.mapToNameValuePairs(this.params));
            awaitBarrier();
            return response;
        } else if (params[0].equals("post")) {
            // The multipart call is chosen only when CommonUtils.hasEmptyValue finds fileField
            // non-empty and a file was set. For example, setUploadRequest(url, map, "avatar", f)
            // followed by execute("post") uses postFile.
            if (!CommonUtils.hasEmptyValue(fileField) && file != null) {
                String response = ApiClient.postFile(this.url, CommonUtils.mapToNameValuePairs(this.params),
                        fileField,
                        file);
                awaitBarrier();
                return response;
            }
            String response = ApiClient.postFormWithRetry(this.url, CommonUtils.mapToNameValuePairs(this.params));
            awaitBarrier();
            return response;
        } else if (params[0].equals("delete")) {
            String response = ApiClient.deleteFormWithRetry(this.url, CommonUtils.mapToNameValuePairs(this.params));
            awaitBarrier();
            return response;
        } else if (params[0].equals("put")) {
            if (!CommonUtils.hasEmptyValue(fileField) && file != null) {
                String response = ApiClient.putFile(this.url, CommonUtils.mapToNameValuePairs(this.params), fileField, file);
                awaitBarrier();
                return response;
            }
            String response = ApiClient.putFormWithRetry(this.url, CommonUtils.mapToNameValuePairs(this.params));
            awaitBarrier();
            return response;
        } else if (params[0].equals("authentication")) {
            // Unlike the other branches, this uses ApiClient.postForm, the call without the retry
            // wrapper.
            String response = ApiClient.postForm(this.url, CommonUtils.mapToNameValuePairs(this.params));
            awaitBarrier();
            return response;
        }
        // Any other method string, such as "get" or "patch", falls through to the same retried GET
        // as a null method.
        String response = ApiClient.getWithRetry(this.url, CommonUtils.mapToNameValuePairs(this.params));
        awaitBarrier();
        return response;
    }


    /**
     * An interrupt or a broken barrier is only logged, so the caller still returns its response.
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


    @Override
    protected void onPostExecute(String result) {
        super.onPostExecute(result);
        if (context != null) {
            DialogFacade.dismissAllDialogs();
        }
        // A null or empty body becomes status 0; a body that is not JSON, such as an HTML error
        // page, becomes status 1 with the parser's message.
        if (result == null || "".equals(result)) {
            callback.onFailure(0, "请求失败，请检查网络连接!");
        } else {
            try {
                JSONObject json = new JSONObject(result);
                callback.onSuccess(json, Integer.valueOf(code));
            } catch (JSONException e) {
                e.printStackTrace();
                callback.onFailure(1, e.getMessage());
                LogUtils.error(TAG, e.getMessage());
            }
        }
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        if (context != null) {
            DialogFacade.showToast(context, "数据加载中,请稍等..");
        }
    }

    /**
     * Takes execute("post", "1") as well as execute(new String[]{"post", "1"}): the arguments are
     * copied into a String[].
     */
    @Override
    protected String doInBackground(Object... arg0) {
        // Every argument must be a String or null, because any other type makes the array copy
        // throw ArrayStoreException.
        return doRequest(Arrays.copyOf(arg0, arg0.length, String[].class));
    }

}
