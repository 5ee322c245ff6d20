/*
 * Skips over a voice-begin notification. decrypt runs the base decoding and then steps the buffer
 * past every body field, storing nothing, so the packet gives callers no data.
 */
package com.taldelor.api360.net.packet;

import com.taldelor.api360.net.Packet;
import com.taldelor.api360.net.Decryptable;
import com.taldelor.api360.net.connection.LoginThread;
import com.taldelor.api360.net.login.BodyMode;

import java.util.Arrays;

public final class RoomVoiceBeginNotifyResponse extends Packet {
    public RoomVoiceBeginNotifyResponse(BodyMode mode, byte[] data) {
        super(0x3bcf, 0x3bce, mode, false, data);
    }

    public RoomVoiceBeginNotifyResponse() {
    }

    @Override
    public Decryptable decrypt() {
        // Consumes the id (4 or 8 bytes), a string, an int and a long without storing any of them.
        super.decrypt();
        if (Arrays.equals(LoginThread.sessionCodeA, this.data))
            readInt();
        else
            buffer.getLong();
        // The string sits between the id and the int, so the reads here must keep the wire order.
        readByteString();
        readInt();
        buffer.getLong();

        return this;
    }
}
