package com.taldelor.qihoo.chat;

import java.util.List;

final class DownloadDoneRunnable implements Runnable {

    private DownloadListener listener;

    DownloadDoneRunnable(DownloadListener downloadListener) {
        listener = downloadListener;
    }

    @Override
    public final void run() {
        DownloadTask _downloadTask = (DownloadTask) listener.task.owner.tasks
                .get(listener.task.url);
        // Locking the task makes each registered callback run once before the list is cleared.
        // Callbacks run even when the download failed.
        synchronized (_downloadTask) {
            for (DownloadCallback callback : (List<DownloadCallback>) _downloadTask.callbacks) {
                callback.onDownloaded(listener.task.url);
            }
            _downloadTask.callbacks.clear();
            return;
        }
    }
}
