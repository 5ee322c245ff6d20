/*
 * Image chat message that adds raw image bytes and a download URL to the id, creation time, target
 * and sender kept by TaldelorMessage. Both are filled through setters after construction, and
 * toString reports only the URL.
 */
package com.taldelor.api360.message;

public final class ImageMessage extends TaldelorMessage {
    private byte[] imageData;
    private String downloadUrl;

    public ImageMessage(String messageID, long createTime, ChatTarget target, HostInfo sender) {
        super(messageID, createTime, target, sender);
    }

    public static byte[] placeholder() {
        return null;
    }

    public final void setDownloadUrl(String downloadUrl) {
        this.downloadUrl = downloadUrl;
    }

    public final void setImageData(byte[] imageData) {
        this.imageData = imageData;
    }

    public final byte[] getImageData() {
        return imageData;
    }

    @Override
    public final String toString() {
        return "TaldelorImageMessage [" + ", downloadUrl=" + downloadUrl + "]";
    }
}
