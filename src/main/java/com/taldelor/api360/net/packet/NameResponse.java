/*
 * Reads a name reply. After super.decrypt, it skips an eight-byte value and keeps a byte-length
 * string as the name. It then reads and discards a short-length string and one unsigned byte.
 */
package com.taldelor.api360.net.packet;

import com.taldelor.api360.net.Packet;
import com.taldelor.api360.net.Decryptable;
import com.taldelor.api360.net.login.BodyMode;

public final class NameResponse extends Packet {
    private String name;

    public NameResponse(BodyMode mode, byte[] data) {
        super(0x3bf2, mode, false, data);
    }

    public NameResponse() {
    }

    public String getName() {
        return this.name;
    }

    @Override
    public Decryptable decrypt() {
        super.decrypt();
        buffer.getLong();
        this.name = readByteString();
        readShortString();
        readUnsignedByte();

        return this;
    }
}
