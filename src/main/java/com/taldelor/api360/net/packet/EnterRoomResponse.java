/*
 * Reply to a room entry, parsed by decrypt into a status code, a room id and an extra long that is
 * present only on success.
 */
package com.taldelor.api360.net.packet;

import com.taldelor.api360.net.Decryptable;
import com.taldelor.api360.net.Packet;
import com.taldelor.api360.net.connection.LoginThread;
import com.taldelor.api360.net.login.BodyMode;

import java.util.Arrays;

/**
 * 进入房间的回应
 **/
public final class EnterRoomResponse extends Packet {

    private long roomId;
    /**
     * Read as an unsigned byte, so 0 to 255.
     */
    private int code;
    private long extra;

    public EnterRoomResponse() {
    }

    public EnterRoomResponse(BodyMode mode, byte[] data) {
        super(15301, 15300, mode, false, data);
    }

    /**
     * Filled by decrypt; 0 before it runs.
     */
    public final long getRoomId() {
        return roomId;
    }

    @Override
    public final Decryptable decrypt() {
        super.decrypt();

        // The two layouts swap field order. sessionCodeA puts roomId, read via readInt, before the
        // status byte; otherwise the status byte precedes an 8-byte roomId.
        if (Arrays.equals(LoginThread.sessionCodeA, data)) {
            roomId = readInt();
            code = readUnsignedByte();
        } else {
            code = readUnsignedByte();
            roomId = buffer.getLong();
        }

        // The trailing long exists only on status 0. For any other status, extra is 0.
        if (code != 0) {
            extra = 0L;
        } else {
            extra = buffer.getLong();
        }

        return this;
    }

    public final int getCode() {
        return code;
    }

    /**
     * Returns 0 both for a failed entry and for a successful one whose extra is 0, so check
     * getCode first.
     */
    public final long getExtra() {
        return extra;
    }
}
