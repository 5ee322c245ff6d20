/*
 * Chat message that adds a byte stream, a name, a URL and a duration to the id, creation time,
 * target and sender kept by TaldelorMessage; each added field starts unset and is filled only
 * through its setter.
 */
package com.taldelor.api360.message;

import java.io.ByteArrayOutputStream;

/**
 * duration is separate from createTime and stays 0 until set.
 */
public final class StreamMessage extends TaldelorMessage {
    /**
     * Holds the caller's stream object itself, so bytes written to it after setStream are visible
     * through getStream.
     */
    private ByteArrayOutputStream stream;
    private String name;
    private long duration;
    private String url;

    public StreamMessage(String messageID,long createTime, ChatTarget target, HostInfo sender) {
        super(messageID, createTime, target, sender);
    }

    public final long getDuration() {
        return this.duration;
    }

    public final void setStream(ByteArrayOutputStream stream) {
        this.stream = stream;
    }

    public final void setUrl(String url) {
        this.url = url;
    }

    public final String getUrl() {
        return this.url;
    }

    public final void setDuration(long duration) {
        this.duration = duration;
    }

    public final void setName(String name) {
        this.name = name;
    }

    public final ByteArrayOutputStream getStream() {
        return this.stream;
    }

    public final String getName() {
        return this.name;
    }
}
