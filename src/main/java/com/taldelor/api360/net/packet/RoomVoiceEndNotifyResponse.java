/*
 * Consumes a voice-end notification. The constructor passes a single constant to Packet, unlike
 * the two-constant form several replies use. decrypt reads past a 4- or 8-byte value and then a
 * long.
 */
package com.taldelor.api360.net.packet;

import com.taldelor.api360.net.Decryptable;
import com.taldelor.api360.net.Packet;
import com.taldelor.api360.net.connection.LoginThread;
import com.taldelor.api360.net.login.BodyMode;

import java.util.Arrays;

/**
 * 房间语音结束的通知
 **/
public final class RoomVoiceEndNotifyResponse extends Packet {

    public RoomVoiceEndNotifyResponse() {
    }

    public RoomVoiceEndNotifyResponse(BodyMode mode, byte[] data) {
        super(15316, mode, false, data);
    }

    /**
     * Consumes the body and keeps no value. Only the first field's width changes between the
     * sessionCodeA layout and the other layout.
     */
    @Override
    public final Decryptable decrypt() {
        super.decrypt();

        // the fields are read only to advance the buffer
        if (Arrays.equals(LoginThread.sessionCodeA, data)) {
            readInt();
        } else {
            buffer.getLong();
        }

        // This second long is 8 bytes in both layouts, so the body is 12 or 16 bytes.
        buffer.getLong();

        return this;
    }
}
