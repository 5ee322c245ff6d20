/*
 * Builds the login request body. setFields stores the values, and encode must run after it because
 * it reads every one of them. Encode writes them to the buffer in a fixed order: payload, login
 * type byte, account, password, app id, platform byte, package name, version. It then hands off to
 * super.encode.
 */
package com.taldelor.api360.net.packet;

import com.taldelor.api360.net.Packet;
import com.taldelor.api360.net.login.BodyMode;
import com.taldelor.api360.imageloader.StringUtils;

public final class LoginRequest extends Packet {
    private byte[] payload;
    private byte loginType;
    private String account;
    private String password;
    private String appId;
    private byte platform;
    private String packageName;
    private String version;

    public LoginRequest(BodyMode mode, byte[] data) {
        super(0x3a98, mode, true, data);
    }

    public LoginRequest() {
    }

    public void setFields(byte[] payload, byte loginType, String account, String password, String appId, byte platform, String packageName, String version) {
        this.payload = payload;
        this.loginType = loginType;
        this.account = account;
        this.password = password;
        this.appId = appId;
        this.platform = platform;
        this.packageName = packageName;
        this.version = version;
    }

    @Override
    public byte[] encode() {
        System.out.println("linit " + buffer.clear());
        // The payload is written raw, with no length before it, unlike the strings below.
        buffer.put(this.payload);
        buffer.put(this.loginType);
        byte[] body = StringUtils.encodeString(this.account);
        // Each string is preceded by a one-byte length. The cast keeps only the low 8 bits, so
        // lengths over 255 wrap; for example, 300 is recorded as 44.
        buffer.put((byte) body.length);
        buffer.put(body);
        body = StringUtils.encodeString(this.password);
        buffer.put((byte) body.length);
        buffer.put(body);
        body = StringUtils.encodeString(this.appId);
        buffer.put((byte) body.length);
        buffer.put(body);
        buffer.put(this.platform);
        body = StringUtils.encodeString(this.packageName);
        buffer.put((byte) body.length);
        buffer.put(body);
        body = StringUtils.encodeString(this.version);
        buffer.put((byte) body.length);
        buffer.put(body);

        // Any change to the order of the puts above changes the byte layout handed to
        // super.encode.
        return super.encode();
    }
}
