package com.taldelor.api360.net.packet;

import com.taldelor.api360.net.Packet;
import com.taldelor.api360.net.Decryptable;
import com.taldelor.api360.net.login.BodyMode;

public final class AuthResponse extends Packet {
    private int code;
    private String host;
    private int port;
    private byte[] sessionKey;
    private String baseUrl;

    public AuthResponse(BodyMode mode, byte[] data) {
        super(0x3a99, 0x3a98, mode, false, data);
    }

    public AuthResponse() {
    }

    public int getCode() {
        return this.code;
    }

    public String getBaseUrl() {
        return this.baseUrl;
    }

    @Override
    public byte[] getKey() {
        return this.sessionKey;
    }

    @Override
    public void setKey(byte[] key) {
        this.sessionKey = key;
    }

    @Override
    public String getHost() {
        return this.host;
    }

    @Override
    public int getPort() {
        return this.port;
    }

    /**
     * Reads in a fixed order: the code byte, then the host, port, a 32-byte key and the
     * base URL. The code comes from a signed byte, so values over 127 read as negative.
     */
    @Override
    public Decryptable decrypt() {
        super.decrypt();
        this.code = buffer.get();
        this.host = readFixedString();
        this.port = readUnsignedShort();
        this.sessionKey = readBytes(32);
        this.baseUrl = readByteString();

        return this;
    }
}
