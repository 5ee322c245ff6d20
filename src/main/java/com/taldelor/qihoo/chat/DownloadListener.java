package com.taldelor.qihoo.chat;

import com.taldelor.api360.FileResultListener;
import com.taldelor.qihoo.SdkController;

import java.io.File;

final class DownloadListener implements FileResultListener {

    final DownloadRunnable download;
    private final String path;

    DownloadListener(DownloadRunnable download, String path) {
        this.download = download;
        this.path = path;
    }

    @Override
    public final void onResult(int code) {
        // Code 0 is success once the file is renamed into place.
        if (code == 0 && new File(path + ".tmp").renameTo(new File(path))) {
            synchronized (download.owner.tasks) {
                DownloadTask task = (DownloadTask) download.owner.tasks
                        .get(download.url);
                task.status = DownloadStatus.COMPLETED;
                download.owner.tasks.put(download.url, task);
            }
        } else {
            // On failure, or a failed rename, the partial .tmp file is deleted and the task marked FAILED.
            synchronized (download.owner.tasks) {
                new File(path + ".tmp").delete();
                DownloadTask task = (DownloadTask) download.owner.tasks
                        .get(download.url);
                task.status = DownloadStatus.FAILED;
                download.owner.tasks.put(download.url, task);
            }
        }
        // Callbacks are run on the main thread whatever the outcome.
        SdkController.getInstance().postToMain(new DownloadDoneRunnable(this));
    }
}
