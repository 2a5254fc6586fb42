/*
 * Fetches a URL on its own thread and appends the body to a file, reconnecting after a read
 * timeout. For resumable tasks it asks only for the missing byte range and stores the counts
 * through the owning task after every chunk. The counters and flags are the only state shared with
 * the owner; the runnable sets downloaded and total before this thread starts, and the handler
 * reads them while it runs. One FileSink stays open across every reconnect and is closed once the
 * loop ends.
 */
package com.zentafen.androiddrive.utils;

import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.SocketTimeoutException;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

/**
 * Appends the response body to filePath and keeps downloaded and total updated for the handler. It
 * sets complete when it finishes or hits an error, and received only when the body was read to its
 * end.
 */
final class DownloadWorker implements Runnable {

    private long downloaded; // 已下载的字节数
    private long total; // 文件总大小

    private String url; // 下载地址
    private String filePath;

    private boolean complete = false; // 循环条件
    private boolean received = false;

    private DownloadTask owner;

    public DownloadWorker(String url, String filePath, DownloadTask owner) {

        this.url = url;
        this.filePath = filePath;
        this.owner = owner;
    }

    public void run() {

        if (owner.isResumable()) {
            // 总长度无效或已下载完毕，则不再下载
            if (total <= 0 || downloaded >= total) {
                complete = true;
                return;
            }
        }

        // 下载总流程
        FileSink sink = new FileSink();
        // An IOException while connecting ends the download. When the loop reconnects, a resumable
        // task resumes from the current downloaded count.
        while (!complete) {
            InputStream is = null;
            int statusCode = 0;

            try {
                try {
                    HttpGet httpGet = new HttpGet(url);

                    HttpClient httpClient = new DefaultHttpClient();

                    /**
                     * 断点续传核心代码，设定Header头的Range参数
                     */
                    if (owner.isResumable()) {
                        // The request starts at the bytes already on disk; for example, 1024 of
                        // 4096 gives "bytes=1024-4096".
                        httpGet.addHeader("Range", "bytes=" + downloaded + "-" + total);
                    }

                    HttpResponse response = httpClient.execute(httpGet);
                    statusCode = response.getStatusLine().getStatusCode();

                    // Only the listed 2xx statuses open the body. Any other status sets complete,
                    // so nothing is written and the handler reports failure.
                    switch (statusCode) { // Check Server Response Status,服务器连接
                        case HttpStatus.SC_PARTIAL_CONTENT:
                        case HttpStatus.SC_CREATED:
                        case HttpStatus.SC_ACCEPTED:
                        case HttpStatus.SC_NON_AUTHORITATIVE_INFORMATION:
                        case HttpStatus.SC_NO_CONTENT:
                        case HttpStatus.SC_RESET_CONTENT:
                        case HttpStatus.SC_MULTI_STATUS:
                        case HttpStatus.SC_OK:
                            is = response.getEntity().getContent();
                            break;
                        default:
                            complete = true;
                            break;
                    }
                } catch (IOException e) {
                    // 连接失败，结束下载
                    e.printStackTrace();
                    complete = true;
                }

                // With complete set, continue ends the outer loop. A null stream without complete
                // set makes a new request.
                if (complete || is == null) {
                    continue;
                }

                // 通过流接流发送到输出流
                byte[] buffer = new byte[1024];

                while (true) {
                    int read = is.read(buffer, 0, buffer.length);

                    if (read != -1) {
                        // The sink returns the count it wrote, which keeps downloaded equal to the
                        // bytes appended in this session plus any loaded progress.
                        downloaded += sink.write(buffer, 0, read);
                        owner.saveProgress();
                    }

                    // A non-resumable task reads to end of stream. A resumable task also stops
                    // once downloaded reaches total.
                    boolean resumeState = owner.isResumable() ? downloaded < total : true;

                    boolean keepReading = !complete && resumeState;

                    if (read > -1 && keepReading) {
                        continue;
                    }

                    // Setting both flags is the only way received becomes true, which the handler
                    // needs to report 100 for a non-resumable task.
                    complete = received = true;
                    break;
                }
            } catch (SocketTimeoutException e) {
                // 读取超时，重新连接
                if (statusCode == 0) {
                    // The connect step catches its own IOException, so a timeout here comes from
                    // reading. With a status in hand, complete stays unset and the loop
                    // reconnects, resuming at the current downloaded count when resumable. This
                    // catch has to come before the IOException catch because it handles a
                    // subclass.
                    complete = true;
                }
            } catch (IOException e) {
                complete = true;
            } catch (Exception e) {
                complete = true;
            } finally {
                // The stream is closed after every attempt, because each reconnect opens a new
                // one.
                if (is != null) {
                    try {
                        is.close();
                    } catch (Exception e2) {
                    }
                }
            }
        }

        sink.closeStream();
    }


    public final long getDownloaded() {
        return downloaded;
    }

    public final void setDownloaded(long downloaded) {
        this.downloaded = downloaded;
    }

    public final long getTotal() {
        return total;
    }

    public final void setTotal(long total) {
        this.total = total;
    }

    public final boolean isComplete() {
        return complete;
    }

    public final boolean isReceived() {
        return received;
    }

    /**
     * Wraps the single output stream shared by every connection attempt. If opening fails, fos
     * stays null, the first write throws NullPointerException, and run's general catch sets
     * complete.
     */
    final class FileSink {

        private FileOutputStream fos; // 文件保存输出流

        // 初始化文件流写操作函数
        public FileSink() {

            try {
                // 以追加模式打开下载文件
                fos = new FileOutputStream(filePath, true);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }
        }

        // 通过文件流写字节
        public synchronized int write(byte[] buffer, int offset, int length)
                throws IOException {

            // Opened in append mode, so resumed bytes follow those already on disk. This is why
            // the runnable deletes the file before a fresh download.
            fos.write(buffer, offset, length);
            return length;
        }

        public void closeStream() {
            try {
                fos.close();
            } catch (Exception e) {
            }
        }
    }
}
