package com.taldelor.api360.net.packet;

import com.taldelor.api360.net.Packet;
import com.taldelor.api360.net.login.Connection;
import com.taldelor.api360.imageloader.StringUtils;

public final class ChatLoginRequest extends Packet {
    private byte[] payload;
    private String text;
    private byte[] extra;

    public ChatLoginRequest(Connection conn, byte[] data) {
        super(0x3a9a, conn, true, data);
    }

    public ChatLoginRequest() {
    }

    public void setFields(byte[] payload, String text, byte[] extra) {
        this.payload = payload;
        this.text = text;
        this.extra = extra;
    }

    /**
     * Layout is payload raw, then text with a one-byte length, then extra raw. Only the text
     * length is recorded.
     */
    @Override
    public byte[] encode() {
        buffer.put(this.payload);
        byte[] temp = StringUtils.encodeString(this.text);
        buffer.put((byte) temp.length);
        buffer.put(temp);
        buffer.put(this.extra);

        return super.encode();
    }
}
