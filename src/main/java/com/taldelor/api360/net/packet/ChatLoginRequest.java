/*
 * Chat server login request: LoginThread fills it through setFields with the session key, the user
 * address and the protocol code, and encode puts them into the buffer before the base encode runs.
 */
package com.taldelor.api360.net.packet;

import com.taldelor.api360.net.Packet;
import com.taldelor.api360.net.login.BodyMode;
import com.taldelor.api360.imageloader.StringUtils;

public final class ChatLoginRequest extends Packet {
    private byte[] sessionKey;
    private String address;
    private byte[] protocolCode;

    public ChatLoginRequest(BodyMode mode, byte[] data) {
        super(0x3a9a, mode, true, data);
    }

    public ChatLoginRequest() {
    }

    public void setFields(byte[] sessionKey, String address, byte[] protocolCode) {
        this.sessionKey = sessionKey;
        this.address = address;
        this.protocolCode = protocolCode;
    }

    /**
     * Layout is sessionKey raw, then address with a one-byte length, then protocolCode raw. Only the address
     * length is recorded.
     */
    @Override
    public byte[] encode() {
        buffer.put(this.sessionKey);
        byte[] temp = StringUtils.encodeString(this.address);
        // The cast keeps the low 8 bits: a 200-byte address writes 0xC8, and a 300-byte one writes
        // 0x2C, that is 44.
        buffer.put((byte) temp.length);
        buffer.put(temp);
        buffer.put(this.protocolCode);

        return super.encode();
    }
}
