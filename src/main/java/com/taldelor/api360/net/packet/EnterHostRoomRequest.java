/*
 * Request to enter a room by id; encode writes the id at a width chosen by the packet's protocol
 * code, then calls the base encode.
 */
package com.taldelor.api360.net.packet;

import com.taldelor.api360.net.Packet;
import com.taldelor.api360.net.connection.LoginThread;
import com.taldelor.api360.net.login.BodyMode;

import java.util.Arrays;

public final class EnterHostRoomRequest extends Packet {
    /**
     * Set through setId before encode; an unset id goes out as 0.
     */
    private long id;

    public EnterHostRoomRequest(BodyMode mode, byte[] data) {
        super(0x3be7, mode, true, data);
    }

    public EnterHostRoomRequest() {
    }

    public void setId(long id) {
        this.id = id;
    }

    @Override
    public byte[] encode() {
        // When data equals LoginThread.sessionCodeA the id is written as 4 bytes and its high bits
        // are dropped, so 0x100000001 goes out as 1.
        if (Arrays.equals(LoginThread.sessionCodeA, this.data))
            buffer.putInt((int) this.id);
        else
            buffer.putLong(this.id);

        return super.encode();
    }
}
