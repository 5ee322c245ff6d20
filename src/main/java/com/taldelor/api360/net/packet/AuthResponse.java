package com.taldelor.api360.net.packet;

import com.taldelor.api360.net.Packet;
import com.taldelor.api360.net.Decryptable;
import com.taldelor.api360.net.login.Connection;

public final class AuthResponse extends Packet {
    private int code;
    private String name;
    private int size;
    private byte[] data2;
    private String message;

    public AuthResponse(Connection conn, byte[] data) {
        super(0x3a99, 0x3a98, conn, false, data);
    }

    public AuthResponse() {
    }

    public int getCode() {
        return this.code;
    }

    public String getMessage() {
        return this.message;
    }

    @Override
    public byte[] getKey() {
        return this.data2;
    }

    @Override
    public void setKey(byte[] key) {
        this.data2 = key;
    }

    @Override
    public String getLabel() {
        return this.name;
    }

    @Override
    public int getPriority() {
        return this.size;
    }

    /**
     * Reads in a fixed order: the code byte, then the label, priority, a 32-byte key and the
     * message. The code comes from a signed byte, so values over 127 read as negative.
     */
    @Override
    public Decryptable decrypt() {
        super.decrypt();
        this.code = buffer.get();
        this.name = readFixedString();
        this.size = readUnsignedShort();
        this.data2 = readBytes(32);
        this.message = readByteString();

        return this;
    }
}
