/*
 * Tracks URL downloads and queues them on one background HandlerThread, so posted downloads run
 * one at a time in posting order. enqueue records one DownloadTask per URL in tasks. It posts a
 * DownloadRunnable only when no waiting or running task exists. getStatus checks the file system
 * first and falls back to the recorded task status.
 */
package com.taldelor.qihoo.chat;

import android.os.Handler;
import android.os.HandlerThread;

import com.taldelor.api360.config.MiscUtils;
import com.taldelor.api360.imageloader.FileCache;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public final class FileDownloader {


    private static FileDownloader instance = new FileDownloader();

    private Handler handler;


    /**
     * Maps a URL to its DownloadTask; enqueue guards it with the map's own lock.
     */
    Map tasks = new HashMap();

    private FileDownloader() {
        HandlerThread thread = new HandlerThread("");
        thread.start();

        handler = new Handler(thread.getLooper());
    }

    public static FileDownloader getInstance() {
        return instance;
    }

    /**
     * 查询文件下载状态
     *
     * @param file    本地路径或 url
     * @param isLocal 是否为本地文件路径
     * @return 下载状态
     */
    public final DownloadStatus getStatus(String file, boolean isLocal) {
        if (isLocal) {
            File dest = new File(file);
            if (dest.exists()) {
                return DownloadStatus.COMPLETED;
            }
        }
        else {
            // A remote file counts as downloaded when the cache directory holds a file named by
            // the digest string of its URL.
            File dest = new File(FileCache.getUvDir() + "/" + MiscUtils.digestString(file));
            if (dest.exists()) {
                return DownloadStatus.COMPLETED;
            }
        }

        DownloadTask task = (DownloadTask) this.tasks.get(file);
        // Null means the file is absent and nothing was enqueued under this key.
        return task == null ? null : task.status;
    }

    /**
     * 下载具体文件
     *
     * @param remoteUrl 远程地址
     * @param callback  下载回调
     */
    public final void enqueue(ChatManager chatManager, String remoteUrl, DownloadCallback callback) {
        synchronized (this.tasks) {
            DownloadTask task = (DownloadTask) tasks.get(remoteUrl);
            // A task that is already waiting or running only gains the callback, with duplicates
            // skipped, and no second runnable is posted.
            if (task != null && (task.status == DownloadStatus.DOWNLOADING || task.status == DownloadStatus.WAIT)) {
                synchronized (task) {
                    task.status = DownloadStatus.DOWNLOADING;
                    if (!task.callbacks.contains(callback)) {
                        task.callbacks.add(callback);
                    }
                }
                return;
            }

            // Failed and completed tasks are reused with their earlier callbacks kept, and are set
            // back to WAIT.
            if (task == null) {
                task = new DownloadTask();
                task.status = DownloadStatus.WAIT;
            }

            synchronized (task) {
                task.status = DownloadStatus.WAIT;
                if (!task.callbacks.contains(callback)) {
                    task.callbacks.add(callback);
                }
            }
            tasks.put(remoteUrl, task);
        }

        this.handler.post(new DownloadRunnable(this, chatManager, remoteUrl));
    }
}
