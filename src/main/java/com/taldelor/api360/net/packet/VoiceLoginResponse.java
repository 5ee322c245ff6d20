/*
 * Consumes the voice-server login reply without storing anything. After the base decoding it reads
 * an int and a status byte in the sessionCodeA layout, or a status byte and a long otherwise.
 */
package com.taldelor.api360.net.packet;

import com.taldelor.api360.net.Decryptable;
import com.taldelor.api360.net.Packet;
import com.taldelor.api360.net.connection.LoginThread;
import com.taldelor.api360.net.login.BodyMode;

import java.util.Arrays;

/**
 * 语音服务器登录的回应
 **/
public final class VoiceLoginResponse extends Packet {

    public VoiceLoginResponse() {
    }

    public VoiceLoginResponse(BodyMode mode, byte[] data) {
        super(15502, 15501, mode, false, data);
    }

    @Override
    public final Decryptable decrypt() {
        super.decrypt();

        if (Arrays.equals(LoginThread.sessionCodeA, data)) {
            readInt();
            // buffer.get() is signed, so status ranges over -128..127, unlike the readUnsignedByte
            // reads elsewhere.
            final int status = buffer.get();
        } else {
            final int status = buffer.get();
            // This layout's body is 9 bytes, against 5 in the sessionCodeA layout.
            buffer.getLong();
        }

        return this;
    }
}
