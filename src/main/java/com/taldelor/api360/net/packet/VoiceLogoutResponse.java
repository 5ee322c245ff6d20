/*
 * Consumes the voice-server logout reply. decrypt runs the base decoding and then reads an
 * identifier and a status byte, keeping neither, so there are no getters.
 */
package com.taldelor.api360.net.packet;

import com.taldelor.api360.net.Decryptable;
import com.taldelor.api360.net.Packet;
import com.taldelor.api360.net.connection.LoginThread;
import com.taldelor.api360.net.login.BodyMode;

import java.util.Arrays;

/**
 * 语音服务器注销的回应
 **/
public final class VoiceLogoutResponse extends Packet {

    public VoiceLogoutResponse() {
    }

    public VoiceLogoutResponse(BodyMode mode, byte[] data) {
        super(15504, 15503, mode, false, data);
    }

    @Override
    public final Decryptable decrypt() {
        super.decrypt();

        // Both layouts carry the same two fields in swapped order. Outside sessionCodeA the
        // identifier is 8 bytes, and both values are discarded.
        if (Arrays.equals(LoginThread.sessionCodeA, data)) {
            final long identifier = readInt();
            // The status is read unsigned, 0 to 255, unlike the signed byte read in
            // VoiceLoginResponse.
            final int status = readUnsignedByte();
        } else {
            final int status = readUnsignedByte();
            final long identifier = buffer.getLong();
        }

        return this;
    }
}
