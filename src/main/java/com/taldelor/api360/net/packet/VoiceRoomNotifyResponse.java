/*
 * Walks a voice-room notification body without storing it. decrypt runs the base decoding, then
 * reads a fixed string, an unsigned short, a 32-byte block, a layout-dependent id, a byte, an int
 * and a byte-prefixed string.
 */
package com.taldelor.api360.net.packet;

import com.taldelor.api360.net.Decryptable;
import com.taldelor.api360.net.Packet;
import com.taldelor.api360.net.connection.LoginThread;
import com.taldelor.api360.net.login.BodyMode;

import java.util.Arrays;

public final class VoiceRoomNotifyResponse extends Packet {

    public VoiceRoomNotifyResponse() {
    }

    public VoiceRoomNotifyResponse(BodyMode mode, byte[] data) {
        // Unlike most replies here, the constructor passes one constant to Packet.
        super(15500, mode, false, data);
    }

    /**
     * Every field is consumed in order so that the buffer ends past the body.
     */
    @Override
    public final Decryptable decrypt() {
        super.decrypt();

        // the fields are read only to advance the buffer
        readFixedString();
        readUnsignedShort();
        // This is always exactly 32 bytes, whatever the preceding unsigned short holds.
        readBytes(32);

        // Only this field differs between layouts: readInt for sessionCodeA, otherwise an 8-byte
        // long.
        if (Arrays.equals(LoginThread.sessionCodeA, data)) {
            readInt();
        } else {
            buffer.getLong();
        }
        // The fields after the id are identical in both layouts.
        readUnsignedByte();
        readInt();
        readByteString();

        return this;
    }


}
