/*
 * Consumes a voice notification body without exposing any field. decrypt runs the base decoding
 * and then walks past each field in wire order.
 */
package com.taldelor.api360.net.packet;

import com.taldelor.api360.net.Packet;
import com.taldelor.api360.net.Decryptable;
import com.taldelor.api360.net.connection.LoginThread;
import com.taldelor.api360.net.login.BodyMode;

import java.util.Arrays;

public final class RoomVoiceNotifyResponse extends Packet {
    public RoomVoiceNotifyResponse(BodyMode mode, byte[] data) {
        super(0x3bd1, mode, false, data);
    }

    public RoomVoiceNotifyResponse() {
    }

    @Override
    public Decryptable decrypt() {
        // Nothing is kept. The id, an int, a byte and a block with a byte-length prefix are read
        // only to step past them.
        super.decrypt();
        if (Arrays.equals(LoginThread.sessionCodeA, this.data))
            readInt();
        else
            buffer.getLong();
        readInt();
        readUnsignedByte();
        // The length byte is unsigned, so the block holds 0 to 255 bytes. A length of 3 consumes
        // the prefix plus three bytes.
        readBytes(readUnsignedByte());

        return this;
    }
}
