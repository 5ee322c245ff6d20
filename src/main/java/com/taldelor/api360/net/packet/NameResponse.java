package com.taldelor.api360.net.packet;

import com.taldelor.api360.net.Packet;
import com.taldelor.api360.net.Decryptable;
import com.taldelor.api360.net.login.Connection;

public final class NameResponse extends Packet {
    private String name;

    public NameResponse(Connection conn, byte[] data) {
        super(0x3bf2, conn, false, data);
    }

    public NameResponse() {
    }

    public String getName() {
        return this.name;
    }

    @Override
    public Decryptable decrypt() {
        super.decrypt();
        // Only the name is kept; the leading long and the trailing fields are read just to move
        // the buffer forward.
        buffer.getLong();
        this.name = readByteString();
        readShortString();
        readUnsignedByte();

        return this;
    }
}
