/*
 * Logout request packet whose encode defers straight to Packet.encode. The constructor that takes
 * mode and data is the only one that passes values to the base.
 */
package com.taldelor.api360.net.packet;

import com.taldelor.api360.net.Packet;
import com.taldelor.api360.net.login.BodyMode;

/**
 * Adds no body bytes; the output is only what the Packet base encodes.
 */
public final class LogoutRequest extends Packet {

    public LogoutRequest(BodyMode mode, byte[] data) {
        super(0x3a9c, mode, true, data);
    }

    public LogoutRequest() {
    }

    @Override
    public byte[] encode() {
        return super.encode();
    }
}
