/*
 * Downloads the body of a GET request to a file in the background and reports the saved path or a
 * failure to a DownloadCallback on the UI thread. doRequest returns savePath on success and an
 * empty string on any handled failure. onPostExecute turns that empty string into onFailure(1,
 * ...). showDialog, true by default, controls both the toast before the download and the dismissal
 * after it.
 */
package com.zentafen.androiddrive.request.task;

import android.content.Context;
import android.os.AsyncTask;

import com.zentafen.androiddrive.network.ApiClient;
import com.zentafen.androiddrive.network.AuthenticationException;
import com.zentafen.androiddrive.utils.CommonUtils;
import com.zentafen.androiddrive.utils.DialogFacade;
import com.zentafen.androiddrive.utils.LogUtils;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;
import java.util.List;

import org.apache.http.NameValuePair;

public class DownloadTask extends AsyncTask<Object, String, String> {

    private static final String TAG = DownloadTask.class.getSimpleName();
    private Context context;
    private DownloadCallback callback;
    private String url;
    private List<NameValuePair> params;
    
    /**
     * Target path given to the constructor. An existing file there is truncated and overwritten.
     */
    private String savePath;
    
    private boolean showDialog = true;

    public interface DownloadCallback {
        public void onSuccess(String localPath);

        public void onFailure(int state,String msg);
    }

    public DownloadTask(Context context, DownloadCallback callback,String path) {
        this.context = context;
        this.callback = callback;
        this.savePath = path;
    }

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
       	InputStream input;
		try {
			// A null stream, an AuthenticationException or any IOException, including a failure to
			// create the file, leads to the empty-string result.
			input = ApiClient.getStream(this.url, this.params);
			if (input != null) {
				// 创建文件
				FileOutputStream output = null;
				try {
				output = new FileOutputStream(savePath);
				// Copies in chunks of up to 1024 bytes. A 2500-byte body takes at least three
				// reads, and a read returning -1 ends the loop.
				byte[] buffer = new byte[1024];
				int read;
				while ((read = input.read(buffer)) != -1) {
					output.write(buffer, 0, read);
				}

				} finally {
					// The nested finally blocks close the input stream even when closing the
					// output throws, and also when the output file could not be opened.
					try {
						if (output != null) {
							output.close();
						}
					} finally {
						input.close();
					}
				}
				
				return savePath;
			} else {
				LogUtils.debug(TAG, "getStream returned null");
			}
		} catch (AuthenticationException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		return "";
    }

    @Override
    protected void onPostExecute(String result) {
        super.onPostExecute(result);

        if (CommonUtils.hasEmptyValue(result)) {
            callback.onFailure(1, "文件下载失败");
        } else {
        	 callback.onSuccess(result);
        }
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
