/*
 * Decodes a room message notification into getters. decrypt runs the base decoding, then reads in
 * fixed order roomId, a type byte, the sender string, a timestamp, a length-prefixed payload and a
 * trailing messageId. The widths of roomId and time, and how the sender is read, switch on whether
 * the constructor's data equals LoginThread.sessionCodeA. Every field is set only by decrypt, so
 * the getters return null or 0 before it runs.
 */
package com.taldelor.api360.net.packet;

import com.taldelor.api360.net.Packet;
import com.taldelor.api360.net.Decryptable;
import com.taldelor.api360.net.connection.LoginThread;
import com.taldelor.api360.net.login.BodyMode;
import com.taldelor.api360.net.login.MessageType;

import java.util.Arrays;

public final class RoomMessageNotifyResponse extends Packet {
    private MessageType type;
    private long time;
    private String sender;
    private byte[] payload;
    private long messageId;
    /**
     * Set only outside the sessionCodeA layout. On a match it stays null.
     */
    private String senderAddress;
    private long roomId;

    public RoomMessageNotifyResponse(BodyMode mode, byte[] data) {
        super(0x3bcc, mode, false, data);
    }

    public RoomMessageNotifyResponse() {
    }

    public long getTime() {
        return this.time;
    }

    public byte[] getPayload() {
        return this.payload;
    }

    public long getMessageId() {
        return this.messageId;
    }

    public String getSenderAddress() {
        return this.senderAddress;
    }

    public long getRoomId() {
        return this.roomId;
    }

    public MessageType getType() {
        return this.type;
    }

    public String getSender() {
        return this.sender;
    }

    @Override
    public Decryptable decrypt() {
        // Base decoding runs first, and each read below starts where the previous one stopped.
        super.decrypt();

        // The roomId width depends on the sessionCodeA match: an int on a match, otherwise a long.
        if (Arrays.equals(LoginThread.sessionCodeA, this.data)) {
            this.roomId = readInt();
        } else {
            this.roomId = buffer.getLong();
        }

        try {
            // An unknown type index falls back to UNKOWN instead of failing the whole decode.
            this.type = MessageType.values()[readUnsignedByte()];
        } catch (Exception e) {
            this.type = MessageType.UNKOWN;
        }

        // On a match the sender is read directly. Otherwise the text before the first colon is the
        // sender and senderAddress keeps the whole string. A string of only colons splits into no parts,
        // so the sender falls back to the full address.
        if (Arrays.equals(LoginThread.sessionCodeA, this.data)) {
            this.sender = readByteString();
        } else {
            this.senderAddress = readByteString();
            // For "abc:12" the split yields "abc" and "12", so sender becomes "abc". A string with
            // no colon becomes its own sender.
            String[] result = this.senderAddress.split(":");
            try {
                sender = result[0];
            } catch (Exception e) {
                sender = this.senderAddress;
            }
        }

        if (Arrays.equals(LoginThread.sessionCodeA, this.data)) {
            // In the sessionCodeA layout the time is kept as sent, from a 4-byte int, with no
            // scaling.
            this.time = readInt();
        } else {
            // The long is divided by 1000 twice with integer division, so 1,500,000,999 becomes
            // 1,500.
            this.time = buffer.getLong() / 1000 / 1000;
        }

        // The payload length is an unsigned short, 0 to 65535 bytes.
        this.payload = readBytes(readUnsignedShort());
        // The trailing messageId is 8 bytes in both layouts. It can only be read after the
        // payload, because it follows it on the wire.
        this.messageId = buffer.getLong();

        return this;
    }
}
