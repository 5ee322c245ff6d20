/*
 * Reuses FileDownloadRequest unchanged under a chat-package type.
 */
package com.taldelor.api360.chat;

import com.taldelor.api360.FileResultListener;
import com.taldelor.api360.net.request.FileDownloadRequest;

/**
 * Adds nothing to FileDownloadRequest; all arguments are passed through.
 */
final class FileRequest extends FileDownloadRequest {
    /**
     * Arguments come in appId, uid, url, fileName, listener, userData order, unlike
     * ChatApi.requestFile's url, fileName, userData, listener.
     */
    FileRequest(String appId, String uid, String url,
            String fileName, FileResultListener listener, byte[] userData) {
        super(appId, uid, url, fileName, listener, userData);
    }
}
