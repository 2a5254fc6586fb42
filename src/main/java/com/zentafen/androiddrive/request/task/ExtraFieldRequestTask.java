/*
 * Runs one GET through ApiClient.getWithRetry in the background and parses the reply as JSON. When
 * extraKey is non-empty, it writes extraKey and extraValue into that object before handing it to
 * an ExtraTaskCallback on the UI thread. An empty or null body gives status 0, and text that is
 * not JSON gives status 1. showDialog governs both the toast and the final dismissal.
 */
package com.zentafen.androiddrive.request.task;

import android.content.Context;
import android.os.AsyncTask;

import com.zentafen.androiddrive.network.ApiClient;
import com.zentafen.androiddrive.utils.DialogFacade;
import com.zentafen.androiddrive.utils.LogUtils;

import java.util.Arrays;
import java.util.List;

import org.apache.http.NameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class ExtraFieldRequestTask extends AsyncTask<Object, String, String> {

    private static final String TAG = ExtraFieldRequestTask.class.getSimpleName();
    private Context context;
    private ExtraTaskCallback callback;
    private String url;
    private List<NameValuePair> params;
    /**
     * An empty key means no field is added to the response.
     */
    private String extraKey = "";
    private String extraValue = "";
    
    private boolean showDialog = true;

    public interface ExtraTaskCallback {
        public void onSuccess(JSONObject json);

        public void onFailure(int status, String errorMsg);
    }

    public ExtraFieldRequestTask(Context context, ExtraTaskCallback callback) {
        this.context = context;
        this.callback = callback;
    }

    /**
     * A null list is ignored, keeping the earlier params.
     */
    public void setUrlAndParams(String url, List<NameValuePair> params) {
        this.url = url;
        if (params != null) {
            this.params = params;
        }
    }

    public void setShowDialog(boolean showDialog) {
        this.showDialog = showDialog;
    }

    /**
     * Any arguments are copied into a String[], so execute() and execute("get") work alike.
     */
    @Override
    protected String doInBackground(Object... params) {
        return doRequest(Arrays.copyOf(params, params.length, String[].class));
    }

    protected String doRequest(String... params) {
        LogUtils.error(TAG, "request.url:" + this.url + ";params:" + params);
        // The execute arguments reach only the log line; the request itself uses the url and
        // params fields.
        return ApiClient.getWithRetry(this.url, this.params);
    }

    @Override
    protected void onPostExecute(String result) {
        LogUtils.debug(TAG, "onPostExecute");
        LogUtils.debug(TAG, "result" + result);
        super.onPostExecute(result);
        if (result == null || "".equals(result)) {
            callback.onFailure(0, "请求失败，请检查网络连接!");
        } else {
            try {
                JSONObject json = new JSONObject(result);
                if(!extraKey.equals("")){
					// put replaces any field of the same name sent by the server. For example, key
					// "tag" with value "a" turns {"tag":"b"} into {"tag":"a"}.
					json.put(extraKey, extraValue);
				}
                callback.onSuccess(json);
            } catch (JSONException e) {
                e.printStackTrace();
                callback.onFailure(1, e.getMessage());
                LogUtils.error(TAG, e.getMessage());
            }
        }
    	// Dismissal runs after the callback, on success and failure alike.
    	if (showDialog) {
            DialogFacade.dismissAllDialogs();
        }
    }

    @Override
    protected void onPreExecute() {
        LogUtils.debug(TAG, "onPreExecute");
        super.onPreExecute();
        if (showDialog) {
            DialogFacade.showToast(context, "数据加载中,请稍等..");
        }
    }
}
