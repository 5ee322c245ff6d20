package com.taldelor.qihoo.chat;

/**
 * Receives accessPath when a download of an enqueued URL ends.
 */
public interface DownloadCallback {

    void onDownloaded(String accessPath);
}
