package com.taldelor.api360.net.packet;

import com.taldelor.api360.net.Packet;
import com.taldelor.api360.net.login.Connection;

/**
 * Adds no body bytes; the output is only what the Packet base encodes.
 */
public final class PingRequest extends Packet {

    public PingRequest(Connection conn, byte[] data) {
        super(0x3a9c, conn, true, data);
    }

    public PingRequest() {
    }

    @Override
    public byte[] encode() {
        return super.encode();
    }
}
