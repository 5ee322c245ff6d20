/*
 * A packet with an empty body that LoginThread sends directly on the chat connection as the last
 * step of a successful login; all its bytes come from the base encode.
 */
package com.taldelor.api360.net.packet;

import com.taldelor.api360.net.Packet;
import com.taldelor.api360.net.login.BodyMode;

public final class ClientOnlineNotifyRequest extends Packet {

    public ClientOnlineNotifyRequest() {
    }

    public ClientOnlineNotifyRequest(BodyMode mode, byte[] data) {
        super(15006, 15006, mode, true, data);
    }

    @Override
    public final byte[] encode() {
        // Putting an empty array writes nothing, so the buffer position is unchanged before base
        // encoding.
        buffer.put(new byte[0]);

        return super.encode();
    }
}
