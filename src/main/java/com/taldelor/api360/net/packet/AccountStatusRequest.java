package com.taldelor.api360.net.packet;

import com.taldelor.api360.net.Packet;
import com.taldelor.api360.net.login.Connection;

public final class AccountStatusRequest extends Packet {
    private byte kind;
    private long timestamp2;

    public AccountStatusRequest(Connection conn, byte[] data) {
        super(0x3b6c, conn, false, data);
    }

    public AccountStatusRequest() {
    }

    /**
     * The body is one kind byte followed by an 8-byte timestamp2, nine bytes in total.
     */
    public void setFields(byte kind, long timestamp2) {
        this.kind = kind;
        this.timestamp2 = timestamp2;
    }

    @Override
    public byte[] encode() {
        buffer.put(this.kind);
        buffer.putLong(this.timestamp2);

        return super.encode();
    }
}
