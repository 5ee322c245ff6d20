/*
 * A message whose body is a plain String.
 */
package com.taldelor.api360.message;

public final class TextMessage extends TaldelorMessage {
    private String text;

    public TextMessage(String messageID, long createTime, ChatTarget target, HostInfo sender) {
        super(messageID, createTime, target, sender);
    }

    public final String getText() {
        return this.text;
    }

    public final void setText(String text) {
        this.text = text;
    }

    /**
     * The ChatTargetType ordinal of the target, -1 when it has none.
     */
    public final int getTargetType() {
        // With a null target, or one that is neither user nor room, fromTarget returns null and
        // the result is -1; a RoomTarget gives 1.
        ChatTargetType type = ChatTargetType.fromTarget(getTarget());
        return type == null ? -1 : type.ordinal();
    }
}
