/*
 * Builds a send-voice request body made entirely of zeros, then returns the base encoding.
 */
package com.taldelor.api360.net.packet;

import com.taldelor.api360.net.Packet;
import com.taldelor.api360.net.connection.LoginThread;
import com.taldelor.api360.net.login.BodyMode;

import java.util.Arrays;

public final class RoomSendVoiceRequest extends Packet {
    public RoomSendVoiceRequest(BodyMode mode, byte[] data) {
        super(0x3bd0, mode, false, data);
    }

    public RoomSendVoiceRequest() {
    }

    @Override
    public byte[] encode() {
        // Writes a zero id sized by the sessionCodeA match, followed by two zero bytes.
        if (Arrays.equals(LoginThread.sessionCodeA, this.data))
            buffer.putInt(0);
        else
            buffer.putLong(0);

        buffer.put((byte) 0);
        buffer.put((byte) 0);
        // A zero-length write adds no bytes, so the body is 6 bytes in the sessionCodeA layout and
        // 10 otherwise.
        buffer.put(new byte[0],0,0);

        return super.encode();
    }

}
