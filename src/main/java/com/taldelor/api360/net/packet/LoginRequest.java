package com.taldelor.api360.net.packet;

import com.taldelor.api360.net.Packet;
import com.taldelor.api360.net.login.Connection;
import com.taldelor.api360.imageloader.StringUtils;

public final class LoginRequest extends Packet {
    private byte[] payload;
    private byte flag;
    private String account;
    private String password;
    private String token;
    private byte level;
    private String alias;
    private String remark;

    public LoginRequest(Connection conn, byte[] data) {
        // Uses code 0x3a98, the same code AuthResponse passes as its second code.
        super(0x3a98, conn, true, data);
    }

    public LoginRequest() {
    }

    /**
     * Stores the references as given. The payload is later written raw, so its length is not
     * recorded in the packet.
     */
    public void setFields(byte[] payload, byte flag, String account, String passowrd, String token, byte level, String alias, String remark) {
        this.payload = payload;
        this.flag = flag;
        this.account = account;
        this.password = passowrd;
        this.token = token;
        this.level = level;
        this.alias = alias;
        this.remark = remark;
    }

    /**
     * The field order is fixed and the receiver reads it in this order. Each string gets a
     * one-byte length prefix, so an encoded string over 255 bytes has a wrapped length, for
     * example 300 is written as 44.
     */
    @Override
    public byte[] encode() {
        System.out.println("linit " + buffer.clear());
        buffer.put(this.payload);
        buffer.put(this.flag);
        byte[] body = StringUtils.encodeString(this.account);
        buffer.put((byte) body.length);
        buffer.put(body);
        body = StringUtils.encodeString(this.password);
        buffer.put((byte) body.length);
        buffer.put(body);
        body = StringUtils.encodeString(this.token);
        buffer.put((byte) body.length);
        buffer.put(body);
        buffer.put(this.level);
        body = StringUtils.encodeString(this.alias);
        buffer.put((byte) body.length);
        buffer.put(body);
        body = StringUtils.encodeString(this.remark);
        buffer.put((byte) body.length);
        buffer.put(body);

        return super.encode();
    }
}
