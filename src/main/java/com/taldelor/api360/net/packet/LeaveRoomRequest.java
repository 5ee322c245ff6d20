/*
 * Builds the body of a leave-room request. setId stores the id, and encode appends it to the
 * buffer before the base Packet encoding runs.
 */
package com.taldelor.api360.net.packet;

import com.taldelor.api360.net.Packet;
import com.taldelor.api360.net.connection.LoginThread;
import com.taldelor.api360.net.login.BodyMode;

import java.util.Arrays;

public final class LeaveRoomRequest extends Packet {
    /**
     * Stays 0 if setId is never called. In the 4-byte form only the low 32 bits survive, so an id
     * of 4,294,967,297 is written as 1.
     */
    private long id;

    public LeaveRoomRequest(BodyMode mode, byte[] data) {
        super(0x3bc6, mode, true, data);
    }

    public LeaveRoomRequest() {
    }

    public void setId(long id) {
        this.id = id;
    }

    @Override
    public byte[] encode() {
        // On a sessionCodeA match the id is cut to 4 bytes, otherwise it is sent as a full 8-byte
        // long.
        if (Arrays.equals(LoginThread.sessionCodeA, this.data))
            buffer.putInt((int) this.id);
        else
            buffer.putLong(this.id);

        // The id is written before the base encode produces the output.
        return super.encode();
    }
}
