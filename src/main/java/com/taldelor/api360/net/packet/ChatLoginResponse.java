/*
 * Chat server's reply to ChatLoginRequest. LoginThread gets it from exchange, which sets the
 * session key and calls decrypt, then checks getStatus and getCode. Which body layout decrypt
 * reads depends on whether the packet's data equals sessionCodeA.
 */
package com.taldelor.api360.net.packet;

import com.taldelor.api360.net.Decryptable;
import com.taldelor.api360.net.Packet;
import com.taldelor.api360.net.connection.LoginThread;
import com.taldelor.api360.net.login.BodyMode;

import java.util.Arrays;

/**
 * 聊天服务器登录的回应
 **/
public final class ChatLoginResponse extends Packet {

    /**
     * Read as an unsigned byte, so 0 to 255; any nonzero value fails the login.
     */
    private int code;
    private String message;

    public ChatLoginResponse() {
    }

    public ChatLoginResponse(BodyMode mode, byte[] data) {
        super(15003, 15002, mode, false, data);
    }

    public final int getCode() {
        return code;
    }

    @Override
    public final Decryptable decrypt() {
        super.decrypt();

        // code comes first in both layouts.
        code = readUnsignedByte();
        // In the sessionCodeA layout the trailing field is read with readInt and dropped, so
        // message stays null. Otherwise message is read with readByteString.
        if (Arrays.equals(LoginThread.sessionCodeA, data)) {
            readInt();
        } else {
            message = readByteString();
        }
        return this;
    }

    public final String getMessage() {
        return message;
    }
}
