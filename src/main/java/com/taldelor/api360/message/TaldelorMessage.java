/*
 * Base class for chat messages, holding the id, creation time, target, sender, raw data and an
 * arbitrary extra object. Subclasses such as TextMessage and RichTextMessage add their own body
 * fields and pass the four constructor values straight up.
 */
package com.taldelor.api360.message;

import java.io.Serializable;

/**
 * Id, target and sender are fixed at construction. Only createTime, data and extra can change
 * afterwards.
 */
public abstract class TaldelorMessage implements Serializable {
    private String messageId;
    private long createTime;
    private ChatTarget target;
    private HostInfo sender;
    private byte[] data;
    /**
     * Serialization of a message fails unless extra is itself serializable or null.
     */
    private Object extra;

    /**
     * No argument is checked, so any of them may be null; toString then prints null for it.
     */
    public TaldelorMessage(String messageID, long createTime,
            ChatTarget target, HostInfo sender) {
        this.messageId = messageID;
        this.createTime = createTime;
        this.target = target;
        this.sender = sender;
    }

    /**
     * Does nothing.
     */
    public static void init() {
    }

    public final void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public final void setExtra(Object extra) {
        this.extra = extra;
    }

    /**
     * Stores the caller's array itself, so later changes to it show through getData.
     */
    public final void setData(byte[] data) {
        this.data = data;
    }

    public final long getCreateTime() {
        return this.createTime;
    }

    public final ChatTarget getTarget() {
        return this.target;
    }

    public final HostInfo getSender() {
        return this.sender;
    }

    /**
     * Returns the stored array itself, so callers share it with this message.
     */
    public final byte[] getData() {
        return this.data;
    }

    public final Object getExtra() {
        return this.extra;
    }

    /**
     * data and extra are left out of the text.
     */
    @Override
    public String toString() {
        return "TaldelorMessage [messageID=" + messageId + ", createTime=" + createTime
                + ", target=" + target + ", sender=" + sender + "]";
    }
}
