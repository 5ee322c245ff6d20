/*
 * Carries a connection status code to the handler as a packet; LoginThread uses 0, 5 and 303.
 */
package com.taldelor.api360.net.e.holder;

import com.taldelor.api360.net.Packet;

/**
 * 连接状态
 */
public final class ConnectionStatus extends Packet {
    /**
     * Stores any int as given; nothing here bounds or resets it.
     */
    private int value;

    public final int getValue() {
        return this.value;
    }

    public final void setValue(int value) {
        this.value = value;
    }
}
