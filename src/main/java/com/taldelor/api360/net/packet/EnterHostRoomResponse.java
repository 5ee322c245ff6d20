/*
 * Reply parsed by decrypt into a status byte, a room id and, on success, one more long.
 */
package com.taldelor.api360.net.packet;

import com.taldelor.api360.net.Decryptable;
import com.taldelor.api360.net.Packet;
import com.taldelor.api360.net.login.BodyMode;

public final class EnterHostRoomResponse extends Packet {

    private int code;
    private long roomId;
    private long extra;

    public EnterHostRoomResponse() {
    }

    public EnterHostRoomResponse(BodyMode mode, byte[] data) {
        super(15336, 15335, mode, false, data);
    }

    public final long getRoomId() {
        return roomId;
    }

    @Override
    public final Decryptable decrypt() {
        super.decrypt();

        // Unsigned, 0 to 255; 0 is the only value that makes decrypt read extra.
        code = readUnsignedByte();

        // Always 8 bytes here, with no sessionCodeA branch, unlike EnterRoomResponse.
        roomId = buffer.getLong();

        // extra is read only when code is zero. Any nonzero status ends the body after roomId,
        // and getExtra then returns 0.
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

    public final long getExtra() {
        return extra;
    }
}
