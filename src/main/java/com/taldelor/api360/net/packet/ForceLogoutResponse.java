package com.taldelor.api360.net.packet;

import com.taldelor.api360.net.Decryptable;
import com.taldelor.api360.net.Packet;
import com.taldelor.api360.net.login.Connection;

/**
 * 聊天服务器强制下线的通知
 **/
public final class ForceLogoutResponse extends Packet {

    public ForceLogoutResponse() {
    }

    public ForceLogoutResponse(Connection connection, byte[] data) {
        super(15100, connection, false, data);
    }

    @Override
    public final Decryptable decrypt() {
        super.decrypt();

        // The body is a single string. It is read only to consume it, and nothing is kept.
        readByteString();
        return this;
    }
}
