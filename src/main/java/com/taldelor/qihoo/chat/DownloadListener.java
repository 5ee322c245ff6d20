package com.taldelor.qihoo.chat;

import com.taldelor.api360.ResultListener2;
import com.taldelor.qihoo.SdkController;

import java.io.File;

final class DownloadListener implements ResultListener2 {

    final DownloadRunnable task;
    private final String path;

    DownloadListener(DownloadRunnable _task, String str) {
        task = _task;
        path = str;
    }

    @Override
    public final void onResult(int code) {
        // Code 0 is success once the file is renamed into place.
        if (code == 0 && new File(path + ".tmp").renameTo(new File(path))) {
            synchronized (task.owner.tasks) {
                DownloadTask task2 = (DownloadTask) task.owner.tasks
                        .get(task.url);
                task2.status = DownloadStatus.COMPLETED;
                task.owner.tasks.put(task.url, task2);
            }
        } else {
            // On failure, or a failed rename, the partial .tmp file is deleted and the task marked FAILED.
            synchronized (task.owner.tasks) {
                new File(path + ".tmp").delete();
                DownloadTask task1 = (DownloadTask) task.owner.tasks
                        .get(task.url);
                task1.status = DownloadStatus.FAILED;
                task.owner.tasks.put(task.url, task1);
            }
        }
        // Callbacks are run on the main thread whatever the outcome.
        SdkController.getInstance().postToMain(new DownloadDoneRunnable(this));
    }
}
