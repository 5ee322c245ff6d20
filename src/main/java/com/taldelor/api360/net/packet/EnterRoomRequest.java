/*
 * Carries a room id to enter; encode puts only the id into the buffer, sized by the protocol code,
 * before calling the base encode.
 */
package com.taldelor.api360.net.packet;

import com.taldelor.api360.net.Packet;
import com.taldelor.api360.net.connection.LoginThread;
import com.taldelor.api360.net.login.BodyMode;

import java.util.Arrays;

public final class EnterRoomRequest extends Packet {
    /**
     * Defaults to 0 until setId is called.
     */
    private long id;

    public EnterRoomRequest(BodyMode mode, byte[] data) {
        super(0x3bc4, mode, true, data);
    }

    public EnterRoomRequest() {
    }

    public void setId(long id) {
        this.id = id;
    }

    @Override
    public byte[] encode() {
        // The id width follows the sessionCodeA match: 4 bytes on a match, 8 bytes otherwise. On a
        // match, values outside the int range lose their high bits.
        if (Arrays.equals(LoginThread.sessionCodeA, this.data))
            buffer.putInt((int) this.id);
        else
            buffer.putLong(this.id);

        return super.encode();
    }
}
