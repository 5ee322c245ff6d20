/*
 * Decodes the reply to a short-message send. decrypt reads a status code and a discarded string in
 * an order set by the layout. On success it then reads a timestamp and an optional value, which
 * getCode, getTime and getValue expose.
 */
package com.taldelor.api360.net.packet;

import com.taldelor.api360.net.Decryptable;
import com.taldelor.api360.net.Packet;
import com.taldelor.api360.net.connection.LoginThread;
import com.taldelor.api360.net.login.BodyMode;

import java.util.Arrays;

/**
 * 发送短消息的回应
 **/
public final class ShortMessageResponse extends Packet {

    /**
     * An unsigned byte from 0 to 255. Only 0 leads to the time and value reads.
     */
    private int code;
    private long time;
    private long value;

    public ShortMessageResponse() {
    }

    public ShortMessageResponse(BodyMode mode, byte[] data) {
        super(15201, 15200, mode, false, data);
    }

    public final int getCode() {
        return code;
    }

    @Override
    public final Decryptable decrypt() {
        super.decrypt();

        // The layouts swap the order of the string and the code byte. The string is consumed and
        // discarded in both.
        if (Arrays.equals(LoginThread.sessionCodeA, data)) {
            readByteString();
            code = readUnsignedByte();
        } else {
            code = readUnsignedByte();
            readByteString();
        }

        // time and value are read only when code is 0. Any other code leaves both at 0.
        if (code == 0) {
            time = buffer.getLong();
            // Even on success, value may be absent. It is then left at 0.
            if (buffer.hasRemaining()) {
                if (Arrays.equals(LoginThread.sessionCodeA, data)) {
                    // In the sessionCodeA layout, value is a 4-byte int widened to long.
                    value = readInt();
                } else {
                    value = buffer.getLong();
                }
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
