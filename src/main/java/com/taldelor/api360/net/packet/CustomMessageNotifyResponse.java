package com.taldelor.api360.net.packet;

import com.taldelor.api360.net.Packet;
import com.taldelor.api360.net.Decryptable;
import com.taldelor.api360.net.login.Connection;

public final class CustomMessageNotifyResponse extends Packet {
    private int kind;
    private long sequence;
    private long timestamp2;
    private String label;

    public CustomMessageNotifyResponse(Connection conn, byte[] data) {
        super(0x3bdb, conn, false, data);
    }

    public CustomMessageNotifyResponse() {
    }

    public long getTimestamp2() {
        return this.timestamp2;
    }

    public int getKind() {
        return this.kind;
    }

    public String getLabel2() {
        return this.label;
    }

    /**
     * Reads kind, sequence, timestamp2, one unused byte, then the label. The unused byte must
     * still be consumed for the label to line up.
     */
    @Override
    public Decryptable decrypt() {
        super.decrypt();
        this.kind = readUnsignedByte();
        this.sequence = buffer.getLong();
        this.timestamp2 = buffer.getLong();

        readUnsignedByte();

        this.label = readShortString();

        return this;
    }
}
