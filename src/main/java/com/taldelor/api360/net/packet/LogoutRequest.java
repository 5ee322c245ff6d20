package com.taldelor.api360.net.packet;

import com.taldelor.api360.net.Packet;
import com.taldelor.api360.net.login.Connection;

/**
 * Adds no body bytes; the output is only what the Packet base encodes.
 */
public final class LogoutRequest extends Packet {

    public LogoutRequest(Connection conn, byte[] data) {
        super(0x3a9c, conn, true, data);
    }

    public LogoutRequest() {
    }

    @Override
    public byte[] encode() {
        return super.encode();
    }
}
