/*
 * Sends a request whose body is a single zero long, eight zero bytes written before super.encode
 * finishes the packet.
 */
package com.taldelor.api360.net.packet;

import com.taldelor.api360.net.Packet;
import com.taldelor.api360.net.login.BodyMode;

public final class EmptyLongRequest extends Packet {
    public EmptyLongRequest(BodyMode mode, byte[] data) {
        super(0x3bd9, mode, false, data);
    }

    public EmptyLongRequest() {
    }

    @Override
    public byte[] encode() {
        buffer.putLong(0);

        return super.encode();
    }
}
