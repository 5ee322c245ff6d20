/*
 * Parses the reply to a leave-room request. decrypt runs the base Packet.decrypt first. It then
 * reads roomId and a status byte, in an order that depends on whether the data given at
 * construction equals LoginThread.sessionCodeA. getRoomId exposes the result.
 */
package com.taldelor.api360.net.packet;

import com.taldelor.api360.net.Decryptable;
import com.taldelor.api360.net.Packet;
import com.taldelor.api360.net.connection.LoginThread;
import com.taldelor.api360.net.login.BodyMode;

import java.util.Arrays;

/**
 * 离开房间的回应
 **/
public final class LeaveRoomResponse extends Packet {

    /**
     * Holds 0 until decrypt runs. In the sessionCodeA layout it is a 4-byte int widened to long.
     */
    private long roomId;

    public LeaveRoomResponse() {
    }

    public LeaveRoomResponse(BodyMode mode, byte[] data) {
        super(15303, 15302, mode, false, data);
    }

    public final long getRoomId() {
        return roomId;
    }

    @Override
    public final Decryptable decrypt() {
        // The base decoding must run first, because the reads below continue from the buffer it
        // leaves.
        super.decrypt();

        // Field order differs by layout. sessionCodeA reads roomId via readInt before the status byte;
        // otherwise status comes first and roomId is an 8-byte long. Status is discarded.
        if (Arrays.equals(LoginThread.sessionCodeA, data)) {
            roomId = readInt();
            final int status = readUnsignedByte();
        } else {
            final int status = readUnsignedByte();
            roomId = buffer.getLong();
        }
        return this;
    }
}
