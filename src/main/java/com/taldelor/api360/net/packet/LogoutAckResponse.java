package com.taldelor.api360.net.packet;

import com.taldelor.api360.net.Packet;
import com.taldelor.api360.net.login.Connection;

/**
 * 注销的回应
 */
public final class LogoutAckResponse extends Packet {

    public LogoutAckResponse() {
    }

    /**
     * There is no decrypt override, so only the base Packet decoding applies.
     */
    public LogoutAckResponse(Connection connection, byte[] data) {
        super(15005, 15004, connection, false, data);
    }
}
