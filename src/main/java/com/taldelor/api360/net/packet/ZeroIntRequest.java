package com.taldelor.api360.net.packet;

import com.taldelor.api360.net.Packet;
import com.taldelor.api360.net.login.Connection;

public final class ZeroIntRequest extends Packet {
    public ZeroIntRequest(Connection conn, byte[] data) {
        super(0x3c8f, conn, true, data);
    }

    public ZeroIntRequest() {
    }

    @Override
    public byte[] encode() {
        // The body is always four zero bytes.
        buffer.putInt(0);

        return super.encode();
    }
}
