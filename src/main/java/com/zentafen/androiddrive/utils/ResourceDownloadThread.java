package com.zentafen.androiddrive.utils;

import android.content.Context;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class ResourceDownloadThread extends Thread {

    private static final String TAG = ResourceDownloadThread.class.getSimpleName();
    private String url;
    private Context context;
    private String fileName;
    /**
     * Default storage type unless setType is called before start().
     */
    private String type = "car_type";

    public ResourceDownloadThread(Context context, String url, String fileName) {
        this.context = context;
        this.url = url;
        new Md5Util();
        // Prefixing an MD5 of the URL keeps equal fileNames from different URLs apart. It also
        // lets the existence check below skip URLs already fetched.
        this.fileName = String.format("%s%s", Md5Util.md5Base36(url), fileName);
    }

    public void setType(String type) {
        this.type = type;
    }

    @Override
    public void run() {
        LogUtils.debug(TAG, String.format("%s-%s", fileName, type));

        // Downloads only when no file of this name exists yet.
        if (!FileUtils.getFile(context, CommonUtils.isSdCardMounted(), type, fileName).exists()) {
            try {
                InputStream inputStream = getInputStreamFromURL(this.url);
                if (inputStream != null) {
                    FileUtils.writeStream(this.context, CommonUtils.isSdCardMounted(), type, fileName, inputStream);
                } else {
                    LogUtils.error(TAG, "url:" + url + ",download failed!");
                }
            } catch (Exception e) {
                LogUtils.error(TAG, e.getMessage());
            }
        }
    }

    private InputStream getInputStreamFromURL(String urlString) throws Exception {
        InputStream inputStream = null;
        URL url = new URL(urlString);
        HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();
        // The 5000 ms limit covers connecting only.
        urlConnection.setConnectTimeout(5000);
        urlConnection.setRequestMethod("GET");
        inputStream = urlConnection.getInputStream();

        // Error statuses make getInputStream throw, which run logs. Any other non-200 code returns
        // null.
        if (urlConnection.getResponseCode() == 200) {
            return inputStream;
        }
        return null;

    }
}
