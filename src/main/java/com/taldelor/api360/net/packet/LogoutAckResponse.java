/*
 * Represents the logout acknowledgement. It only passes its constants, mode and data to Packet and
 * reads no body fields of its own.
 */
package com.taldelor.api360.net.packet;

import com.taldelor.api360.net.Packet;
import com.taldelor.api360.net.login.BodyMode;

/**
 * 注销的回应
 */
public final class LogoutAckResponse extends Packet {

    public LogoutAckResponse() {
    }

    /**
     * There is no decrypt override, so only the base Packet decoding applies.
     */
    public LogoutAckResponse(BodyMode mode, byte[] data) {
        super(15005, 15004, mode, false, data);
    }
}
