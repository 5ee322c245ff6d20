/*
 * Decodes an incoming short message into getters. decrypt runs the base decoding, then reads the
 * sender, a type byte, a timestamp, a length-prefixed payload and an 8-byte messageId. The sender
 * fields and the timestamp width depend on whether the constructor's data equals
 * LoginThread.sessionCodeA.
 */
package com.taldelor.api360.net.packet;

import com.taldelor.api360.net.Decryptable;
import com.taldelor.api360.net.Packet;
import com.taldelor.api360.net.connection.LoginThread;
import com.taldelor.api360.net.login.BodyMode;
import com.taldelor.api360.net.login.MessageType;

import java.util.Arrays;

/**
 * 收到短消息的通知
 */
public final class ShortMessageNotifyResponse extends Packet {

    private String senderAddress; // 发送者的地址
    private String sender;
    /**
     * Set by decrypt. An out-of-range byte leaves it UNKOWN rather than null.
     */
    private MessageType type;
    private long time;
    private long messageId;
    /**
     * Null until decrypt runs, and an empty array when the length prefix is 0.
     */
    private byte[] payload;

    public ShortMessageNotifyResponse() {
    }

    public ShortMessageNotifyResponse(BodyMode mode, byte[] data) {
        super(15202, mode, false, data);
    }

    public final byte[] getPayload() {
        return payload;
    }

    public final long getMessageId() {
        return messageId;
    }

    public final String getSenderAddress() {
        return senderAddress;
    }

    public final String getSender() {
        return sender;
    }

    /**
     * Fields must be read in wire order, because each read starts where the previous one stopped.
     */
    @Override
    public final Decryptable decrypt() {
        super.decrypt();

        if (Arrays.equals(LoginThread.sessionCodeA, data)) {
            // In the sessionCodeA layout only sender is set, so senderAddress stays null and
            // getSenderAddress returns null.
            sender = readByteString();
        } else {
            senderAddress = readByteString();

            // Outside sessionCodeA a second string follows the address. It is read only to advance
            // the buffer, and its value is dropped.
            final String name = readByteString();
            // For "abc:12", parts[0] is "abc". The sender always comes from the address, never
            // from the second string.
            final String[] parts = senderAddress.split(":");
            try {
                sender = parts[0];
            } catch (final Exception e) {
                sender = senderAddress;
            }
        }

        try {
            // A byte beyond the enum's range throws and maps to MessageType.UNKOWN.
            type = MessageType.values()[readUnsignedByte()];
        } catch (final Exception e) {
            type = MessageType.UNKOWN;
        }

        if (Arrays.equals(LoginThread.sessionCodeA, data)) {
            // The sessionCodeA layout sends time as a 4-byte int, which is stored without scaling.
            time = readInt();
        } else {
            // Integer division by one million truncates, so 2,999,999 gives 2.
            time = buffer.getLong() / 1000 / 1000;
        }

        // This local size is the payload length (0..65535). The field messageId is a
        // separate trailing long read next.
        int size = readUnsignedShort();
        payload = readBytes(size);

        // 8 bytes in both layouts, and the last field of the body.
        this.messageId = buffer.getLong();

        return this;
    }

    public final MessageType getType() {
        return type;
    }

    public final long getTime() {
        return time;
    }
}
