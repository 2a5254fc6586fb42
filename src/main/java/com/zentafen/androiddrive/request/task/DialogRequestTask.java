/*
 * Runs one form POST in the background and reports the parsed JSON, or a status and message, to a
 * DialogTaskCallback on the UI thread. showDialog, true by default, governs both the loading toast
 * in onPreExecute and the dialog dismissal in onPostExecute. Set it before execute to keep the two
 * paired.
 */
package com.zentafen.androiddrive.request.task;

import android.content.Context;
import android.os.AsyncTask;

import com.zentafen.androiddrive.network.ApiClient;
import com.zentafen.androiddrive.utils.DialogFacade;
import com.zentafen.androiddrive.utils.LogUtils;

import java.util.ArrayList;
import java.util.Arrays;

import org.apache.http.NameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Always sends a form POST of url and params; the execute arguments are ignored.
 */
public class DialogRequestTask extends AsyncTask<Object, String, String> {

    private static final String TAG = DialogRequestTask.class.getSimpleName();
    private Context context;
    private DialogTaskCallback callback;
    private String url;
    private ArrayList<NameValuePair> params;
    private boolean showDialog = true;

    public interface DialogTaskCallback {
        public void onSuccess(JSONObject json);

        public void onFailure(int status, String errorMsg);
    }

    public DialogRequestTask(Context context, DialogTaskCallback callback) {
        this.context = context;
        this.callback = callback;
    }

    /**
     * A null list is ignored, so params keeps its previous value.
     */
    public void setUrlAndParams(String url, ArrayList<NameValuePair> params) {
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
        LogUtils.debug(TAG, "doInBackground");
       	// Reads url and params from the fields set by setUrlAndParams, so call that before
       	// execute.
       	return ApiClient.postFormWithRetry(this.url, this.params);
    }

    @Override
    protected void onPostExecute(String result) {
        LogUtils.debug(TAG, "onPostExecute");
        LogUtils.debug(TAG, "result" + result);
        super.onPostExecute(result);
        // Status 0 means there was no body at all; status 1 means a body came back but was not
        // valid JSON, such as an HTML page.
        if (result == null || "".equals(result)) {
            callback.onFailure(0, "请求失败，请检查网络连接!");
        } else {
            try {
                JSONObject json = new JSONObject(result);
                callback.onSuccess(json);
            } catch (JSONException e) {
                e.printStackTrace();
                callback.onFailure(1, e.getMessage());
                LogUtils.error(TAG, e.getMessage());
            }
        }
    	// Here dismissal runs after the callback has returned, whereas HttpRequestTask dismisses
    	// before calling back.
    	if (showDialog) {
            DialogFacade.dismissAllDialogs();
        }
    }

    @Override
    protected void onPreExecute() {
        LogUtils.debug(TAG, "onPreExecute");
        super.onPreExecute();
        // With showDialog false, no toast is shown and nothing is dismissed afterwards.
        if (showDialog) {
            DialogFacade.showToast(context, "正在加载信息,请稍等..");
        }
    }
}
