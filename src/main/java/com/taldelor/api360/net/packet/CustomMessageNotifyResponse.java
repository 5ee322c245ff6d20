/*
 * Incoming push packet whose decrypt reads a kind byte, two longs, a skipped byte and a short
 * string; getKind, getSubType and getContent expose them.
 */
package com.taldelor.api360.net.packet;

import com.taldelor.api360.net.Packet;
import com.taldelor.api360.net.Decryptable;
import com.taldelor.api360.net.login.BodyMode;

public final class CustomMessageNotifyResponse extends Packet {
    private int kind;
    private long sequence;
    private long subType;
    private String content;

    public CustomMessageNotifyResponse(BodyMode mode, byte[] data) {
        super(0x3bdb, mode, false, data);
    }

    public CustomMessageNotifyResponse() {
    }

    public long getSubType() {
        return this.subType;
    }

    public int getKind() {
        return this.kind;
    }

    public String getContent() {
        return this.content;
    }

    /**
     * Reads kind, sequence, subType, one unused byte, then the content. The unused byte must
     * still be consumed for the content to line up.
     */
    @Override
    public Decryptable decrypt() {
        super.decrypt();
        // Unsigned, so 0 to 255.
        this.kind = readUnsignedByte();
        // Each long takes eight bytes, so after the skipped byte the content starts 1 + 8 + 8 + 1
        // = 18 bytes into the body.
        this.sequence = buffer.getLong();
        this.subType = buffer.getLong();

        readUnsignedByte();

        this.content = readShortString();

        return this;
    }
}
