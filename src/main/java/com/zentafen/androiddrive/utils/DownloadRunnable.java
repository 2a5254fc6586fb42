/*
 * Drives one download off the main thread. It prepares the task's worker, checks saved progress
 * against the server's length for resumable tasks, then starts the worker on its own thread and
 * polls it. Each poll posts an empty message, so the handler re-reads the worker's state on the
 * main thread.
 */
package com.zentafen.androiddrive.utils;

class DownloadRunnable implements Runnable {

    final DownloadTask task;
    private final DownloadTask.ProgressHandler handler;

    DownloadRunnable(DownloadTask task,DownloadTask.ProgressHandler handler) {

        this.task = task;
        this.handler = handler;
    }

    public void run() {

        long length = -1;

        task.worker = new DownloadWorker(
                task.url , task.path, task);


        if (task.resumable) {

            // 获取服务器端文件长度
            length = task.fetchContentLength();

            // 服务器文件长度异常
            if (length <= 0) {
                // The worker has not run and its total is still 0, so the handler's progress
                // division throws and the listener gets onFailure.
                handler.sendEmptyMessage(0);
                return;
            }
        } else {

            // 不支持断点续传则直接删除已有文件
            task.deleteFiles();
        }

        // 是否支持断点续传
        if (task.resumable) {
            // 加载已保存的下载进度
            task.loadProgress();

            // 服务器文件长度有变化
            if (task.worker.getTotal() != length) {
                // This is also reached when no progress file could be read, because total then
                // stays 0.
                task.deleteFiles();
                // 重置下载计数

                task.worker.setDownloaded(0);
                task.worker.setTotal(length);
            }
        }

        // 启动下载线程
        new Thread(task.worker).start();


        handler.finished = false;
        // Polls every 1.5 seconds until the worker sets complete. An interrupt is only printed and
        // polling goes on.
        while (!task.worker.isComplete()) {
            try {
                Thread.sleep(1500);
            } catch (InterruptedException e) {

                e.printStackTrace();
            }
            // 发送进度
            handler.sendEmptyMessage(0);
        }
        // 完成下载
        handler.sendEmptyMessage(0);
    }
}
