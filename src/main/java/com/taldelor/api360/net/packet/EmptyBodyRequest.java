/*
 * Sends a request whose body adds no bytes. Encode puts a zero-length array, so super.encode sees
 * only what the buffer already held.
 */
package com.taldelor.api360.net.packet;

import com.taldelor.api360.net.Packet;
import com.taldelor.api360.net.login.BodyMode;

public final class EmptyBodyRequest extends Packet {
    public EmptyBodyRequest(BodyMode mode, byte[] data) {
        super(0x3c91, mode, false, data);
    }

    public EmptyBodyRequest() {
    }

    @Override
    public byte[] encode() {
        buffer.put(new byte[0]); // skip 0 length body

        return super.encode();
    }
}
