package com.taldelor.qihoo.chat;

/**
 * Receives the url when a download of an enqueued URL ends.
 */
public interface DownloadCallback {

    void onDownloaded(String url);
}
