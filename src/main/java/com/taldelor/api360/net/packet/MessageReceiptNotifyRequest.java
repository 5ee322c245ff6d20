/*
 * Builds a message-receipt notice. setFields stores a channel type and a message id, and encode
 * appends them to the buffer before the base Packet encoding.
 */
package com.taldelor.api360.net.packet;

import com.taldelor.api360.net.Packet;
import com.taldelor.api360.net.login.BodyMode;

public final class MessageReceiptNotifyRequest extends Packet {
    /**
     * Both fields stay 0 if setFields is not called, so encode then writes nine zero bytes.
     */
    private byte channelType;
    private long messageId;

    public MessageReceiptNotifyRequest(BodyMode mode, byte[] data) {
        super(0x3b6c, mode, false, data);
    }

    public MessageReceiptNotifyRequest() {
    }

    /**
     * The body is one channelType byte followed by an 8-byte messageId, nine bytes in total.
     */
    public void setFields(byte channelType, long messageId) {
        this.channelType = channelType;
        this.messageId = messageId;
    }

    @Override
    public byte[] encode() {
        // The byte must come before the long, because the buffer takes the fields in wire order.
        buffer.put(this.channelType);
        buffer.putLong(this.messageId);

        return super.encode();
    }
}
