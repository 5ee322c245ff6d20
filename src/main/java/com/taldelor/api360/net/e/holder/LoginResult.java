/*
 * Carries login's result code to the handler as a packet: 0 on success, otherwise the server's
 * code or 304.
 */
package com.taldelor.api360.net.e.holder;

import com.taldelor.api360.net.Packet;

/**
 * Holds one int value, stored as given with no range check.
 */
public final class LoginResult extends Packet {
    private int value;

    public int getValue() {
        return this.value;
    }

    public void setValue(int value) {
        this.value = value;
    }
}
