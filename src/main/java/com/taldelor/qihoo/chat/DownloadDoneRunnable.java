/*
 * Runs on the main thread after a download ends and hands the url to each callback waiting on that
 * url's task. The list is then emptied, so each callback fires once.
 */
package com.taldelor.qihoo.chat;

import java.util.List;

final class DownloadDoneRunnable implements Runnable {

    private DownloadListener listener;

    DownloadDoneRunnable(DownloadListener downloadListener) {
        listener = downloadListener;
    }

    @Override
    public final void run() {
        DownloadTask task = (DownloadTask) listener.download.owner.tasks
                .get(listener.download.url);
        synchronized (task) {
            for (DownloadCallback callback : (List<DownloadCallback>) task.callbacks) {
                callback.onDownloaded(listener.download.url);
            }
            task.callbacks.clear();
            return;
        }
    }
}
