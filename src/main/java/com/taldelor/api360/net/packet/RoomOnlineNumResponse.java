/*
 * Decodes the room online-count reply. decrypt fills count from one byte and then reads the two
 * longs that follow. Only count has a getter.
 */
package com.taldelor.api360.net.packet;

import com.taldelor.api360.net.Decryptable;
import com.taldelor.api360.net.Packet;
import com.taldelor.api360.net.login.BodyMode;

public final class RoomOnlineNumResponse extends Packet {

    private int count;
    /**
     * offset2 and total are read only to move past the body. No getter returns them.
     */
    private long offset2;
    private long total;

    public RoomOnlineNumResponse() {
    }

    public RoomOnlineNumResponse(BodyMode mode, byte[] data) {
        super(15322, 15321, mode, false, data);
    }

    public final int getCount() {
        return count;
    }

    /**
     * The layout is fixed, with no sessionCodeA branch: one unsigned byte, then two 8-byte longs.
     */
    @Override
    public final Decryptable decrypt() {
        super.decrypt();

        // Read as unsigned, so count ranges from 0 to 255.
        count = readUnsignedByte();
        offset2 = buffer.getLong();
        total = buffer.getLong();

        return this;
    }
}
