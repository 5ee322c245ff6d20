/*
 * Sends a request whose body is one zero int, four zero bytes written before super.encode finishes
 * the packet.
 */
package com.taldelor.api360.net.packet;

import com.taldelor.api360.net.Packet;
import com.taldelor.api360.net.login.BodyMode;

public final class ZeroIntRequest extends Packet {
    public ZeroIntRequest(BodyMode mode, byte[] data) {
        super(0x3c8f, mode, true, data);
    }

    public ZeroIntRequest() {
    }

    @Override
    public byte[] encode() {
        buffer.putInt(0);

        return super.encode();
    }
}
