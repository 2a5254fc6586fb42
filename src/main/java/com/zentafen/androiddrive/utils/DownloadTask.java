/*
 * Holds the settings of one file download and connects the background code to a main-thread
 * listener. start hands the task and a handler bound to the main looper to a DownloadRunnable;
 * that runnable creates the DownloadWorker stored here, which appends the body to path. The worker
 * records downloaded and total through saveProgress into path plus ".tmp", and loadProgress reads
 * them back on a later run. ProgressHandler turns each polling message into onProgress, onStart or
 * onFailure by reading the worker's counters and flags.
 */
package com.zentafen.androiddrive.utils;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

import javax.net.ssl.SSLException;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

/**
 * Set the url, path and listener before start. resumable is false by default and is set only from
 * within this package.
 */
public final class DownloadTask {

    private DownloadListener listener;
    /**
     * Progress file derived in setPath; for example, path "a.apk" gives "a.apk.tmp". deleteFiles
     * removes it together with the download.
     */
    private String tempPath;
    boolean resumable = false;
    DownloadWorker worker;
    String url;
    String path;

    public final void setUrl(String url) {
        this.url = url;
    }

    protected final boolean isResumable() {
        return resumable;
    }

    public final void setPath(String path) {
        this.path = path;
        this.tempPath = path + ".tmp";
    }

    public final void setListener(DownloadListener listener) {
        // A null argument is ignored, so a listener set earlier stays in place.
        if (listener != null) {
            this.listener = listener;
        }
    }

    public interface DownloadListener {

        public void onStart();

        public void onProgress(float progress);

        public void onFailure();
    }

    // 在后台线程下载，并在主线程回报进度
    public void start() {

        // Binding to the main looper makes every listener callback run on the main thread, even
        // though the download itself runs on two background threads.
        ProgressHandler handler = new ProgressHandler(Looper.getMainLooper());
        new Thread(new DownloadRunnable(this, handler)).start();
    }

    // 获取文件长度
    final long fetchContentLength() {
        // Any request failure or status other than 200 gives -1. Callers
        // treat a value of 0 or less as an error.
        long contentLength = -1;
        HttpClient httpClient = new DefaultHttpClient();
        try {
            HttpResponse response = httpClient.execute(new HttpGet(url));
            if (response.getStatusLine().getStatusCode() == 200) {
                // HttpEntity reports a negative length when the server sends none, and the caller
                // treats that as an error just like -1.
                contentLength = response.getEntity().getContentLength();
            }

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            httpClient.getConnectionManager().shutdown();
        }
        return contentLength;
    }

    class ProgressHandler extends Handler {

        /**
         * Set once completion has been reported. The runnable posts at least two messages after
         * the worker completes, and this flag keeps the later ones from reporting again.
         */
        boolean finished = false;

        public ProgressHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {

            if (listener == null) {
                return;
            }
            if (listener != null) {
                try {

                    // Progress stays 50 when the task is not resumable and its body was not read to
                    // the end.
                    float progress = 50;
                    if (resumable) {
                        // Long division before the result becomes a float; for example, 512 of
                        // 2048 bytes gives 51200 / 2048 = 25. A total of 0 throws
                        // ArithmeticException, which the catch below turns into onFailure.
                        progress = worker.getDownloaded() * 100 / worker.getTotal();
                    } else {
                        if (worker.isReceived()) {
                            progress = 100;
                        }
                    }

                    if (worker.isComplete()) {

                        // Completion is reported through onStart, once, and only when progress is
                        // exactly 100.
                        if (progress == 100 && !finished) {
                            listener.onStart();
                            finished = true;
                        } else if (progress > 100) {
                            deleteFiles();
                            listener.onFailure();
                        } else {
                            // A completed worker below 100, for example after a non-success status
                            // or a connection error, is reported as a failure only if success was
                            // not already reported.
                            if (!finished) {
                                listener.onFailure();
                            }
                        }

                    } else {
                        listener.onProgress(progress);

                    }
                } catch (Exception e) {
                    listener.onFailure();
                }

            }
        }
    }

    // 删除下载文件及进度文件
    final void deleteFiles() {
        File newFile = new File(path);
        if (newFile.exists()) {
            newFile.delete();
        }

        File tempFile = new File(tempPath);
        if (tempFile.exists()) {
            tempFile.delete();
        }
    }

    // 保存进度
    protected void saveProgress() {
        FileOutputStream fos = null;
        ObjectOutputStream oos = null;

        try {
            fos = new FileOutputStream(tempPath);
            oos = new ObjectOutputStream(fos);

            // Downloaded and then total, the order that loadProgress reads them back in. The
            // worker calls this after every buffer it writes, so the file always holds the latest
            // counts.
            oos.writeLong(worker.getDownloaded());
            oos.writeLong(worker.getTotal());

            oos.flush();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                // Either stream can still be null if opening failed, and the empty catches absorb
                // the resulting exceptions.
                fos.close();
            } catch (Exception e) {
            }
            try {
                oos.close();
            } catch (Exception e) {
            }
        }
    }

    // 加载下载进度
    final void loadProgress() {

        FileInputStream fis = null;
        ObjectInputStream ois = null;

        try {
            fis = new FileInputStream(tempPath);
            ois = new ObjectInputStream(fis);

            // If the file is missing or short, the exception is printed and the worker keeps its
            // current counts, which is 0 and 0 for a new worker.
            worker.setDownloaded(ois.readLong());
            worker.setTotal(ois.readLong());
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                fis.close();
            } catch (Exception e) {
            }
            try {
                ois.close();
            } catch (Exception e) {
            }
        }
    }

    /**
     * 请求地址并返回实体数据
     *
     * @param urlPath
     * @param enableGzip 是否启用HTTP GZIP压缩传输
     * @return HTTP Entity，请求失败时返回null
     */
    public static HttpEntity requestEntity(String urlPath, boolean enableGzip)
            throws Exception {
        HttpResponse response = null;

        try {

            HttpGet httpGet = new HttpGet(urlPath);

            HttpClient httpClient = new DefaultHttpClient();
            if (enableGzip) {
                httpGet.addHeader("Accept-Encoding", "gzip");
            }
            response = httpClient.execute(httpGet);
            int statusCode = response.getStatusLine().getStatusCode();
            if (statusCode == 200) {
                return response.getEntity();
            } else {
                // This exception is caught a few lines below, so a non-200 status ends in a null
                // return, the same as a transport failure.
                throw new Exception("net work exception,ErrorCode :" + statusCode);
            }
        } catch (SSLException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}
