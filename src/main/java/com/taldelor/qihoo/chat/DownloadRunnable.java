/*
 * Downloads one url's voice file on a background thread. It marks the url's task DOWNLOADING under
 * the tasks lock, then asks the chat client to write a .tmp file named by the url's digest.
 */
package com.taldelor.qihoo.chat;

import com.taldelor.api360.config.MiscUtils;
import com.taldelor.api360.imageloader.FileCache;
import com.taldelor.api360.imageloader.StringUtils;
import com.taldelor.api360.net.ResultFuture;

import java.util.concurrent.ExecutionException;

final class DownloadRunnable implements Runnable {

    final FileDownloader owner;
    private ChatManager chatManager;
    String url;

    public DownloadRunnable(FileDownloader owner, ChatManager chatManager, String url) {
        this.owner = owner;
        this.chatManager = chatManager;
        this.url = url;
    }

    @Override
    public final void run() {
        synchronized (owner.tasks) {
            DownloadTask task = (DownloadTask) owner.tasks.get(url);
            task.status = DownloadStatus.DOWNLOADING;
            owner.tasks.put(url, task);
        }
        String name = FileCache.getUvDir()
                + "/" + MiscUtils.digestString(url);
        ResultFuture future = chatManager.getClient()
                .requestFile(url, name + ".tmp", StringUtils.encodeString("#!AMR\n"),
                        new DownloadListener(this, name));
        try {
            // Blocks until the request ends. Interruption or failure is only printed, and
            // DownloadListener sets the final status.
            future.get();
        } catch (InterruptedException e1) {
            e1.printStackTrace();
        } catch (ExecutionException e1) {
            e1.printStackTrace();
        }
    }
}
