/*
 * A message whose rich-text body is a byte array kept apart from the base class's data field.
 */
package com.taldelor.api360.message;

public final class RichTextMessage extends TaldelorMessage {
    private byte[] content;

    public RichTextMessage(String messageID, long createTime, ChatTarget target, HostInfo sender) {
        super(messageID, createTime, target, sender);
    }

    /**
     * Returns the stored array itself, not a copy.
     */
    public final byte[] getContent() {
        return this.content;
    }

    public final void setContent(byte[] content) {
        this.content = content;
    }
}
