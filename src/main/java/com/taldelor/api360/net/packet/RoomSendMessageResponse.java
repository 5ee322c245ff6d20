/*
 * Decodes the reply to a room send-message request. decrypt runs the base decoding and reads a
 * status code whose position depends on the sessionCodeA match. It then reads a timestamp and an
 * optional trailing value, which callers get through getCode, getTime and getValue.
 */
package com.taldelor.api360.net.packet;

import com.taldelor.api360.net.Decryptable;
import com.taldelor.api360.net.Packet;
import com.taldelor.api360.net.connection.LoginThread;
import com.taldelor.api360.net.login.BodyMode;

import java.util.Arrays;

/**
 * 房间发送消息的回应
 **/
public final class RoomSendMessageResponse extends Packet {

    /**
     * An unsigned byte from 0 to 255, read in both layouts.
     */
    private int code;
    private long time;
    private long value;

    public RoomSendMessageResponse() {
    }

    public RoomSendMessageResponse(BodyMode mode, byte[] data) {
        super(15307, 15306, mode, false, data);
    }

    public final int getCode() {
        return code;
    }

    @Override
    public final Decryptable decrypt() {
        super.decrypt();

        // The layouts swap order. sessionCodeA has a readInt field before code; otherwise code
        // precedes an 8-byte long. Both leading values are dropped.
        if (Arrays.equals(LoginThread.sessionCodeA, data)) {
            readInt();
            code = readUnsignedByte();
        } else {
            code = readUnsignedByte();
            buffer.getLong();
        }

        // time is 8 bytes in both layouts and is read whatever the code holds, unlike in
        // ShortMessageResponse.
        time = buffer.getLong();
        // value is optional. It is read only if bytes remain after time, and otherwise stays 0.
        // Its width follows the sessionCodeA layout.
        if (buffer.hasRemaining()) {
            if (Arrays.equals(LoginThread.sessionCodeA, data)) {
                value = readInt();
            } else {
                value = buffer.getLong();
            }
        }

        return this;
    }

    public final long getTime() {
        return time;
    }

    public final long getValue() {
        return value;
    }
}
