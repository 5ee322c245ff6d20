/*
 * Holds one Packet given at construction and returns it unchanged through getInner; the
 * constructor accepts null without checking.
 */
package com.taldelor.api360.net.e.holder;

import com.taldelor.api360.net.Packet;

public final class Wrapper extends Packet {
    private Packet inner;

    public Wrapper(Packet p) {
        this.inner = p;
    }

    public final Packet getInner() {
        return inner;
    }
}
