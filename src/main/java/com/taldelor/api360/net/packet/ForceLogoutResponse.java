/*
 * Kick notice from the chat server: after decrypt, LoginThread's receive reports status 303 and
 * closes the connection without passing this packet to the handler.
 */
package com.taldelor.api360.net.packet;

import com.taldelor.api360.net.Decryptable;
import com.taldelor.api360.net.Packet;
import com.taldelor.api360.net.login.BodyMode;

/**
 * 聊天服务器强制下线的通知
 **/
public final class ForceLogoutResponse extends Packet {

    public ForceLogoutResponse() {
    }

    public ForceLogoutResponse(BodyMode mode, byte[] data) {
        super(15100, mode, false, data);
    }

    @Override
    public final Decryptable decrypt() {
        super.decrypt();

        // The body is a single string. It is read only to consume it, and nothing is kept.
        readByteString();
        return this;
    }
}
