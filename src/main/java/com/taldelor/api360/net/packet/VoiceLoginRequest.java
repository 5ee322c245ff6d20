/*
 * Builds a voice-server login body from fixed null and zero values, then returns the base
 * encoding. It takes no input besides the mode and data given to the constructor.
 */
package com.taldelor.api360.net.packet;

import com.taldelor.api360.net.Packet;
import com.taldelor.api360.net.login.BodyMode;
import com.taldelor.api360.imageloader.StringUtils;

public final class VoiceLoginRequest extends Packet {
    public VoiceLoginRequest(BodyMode mode, byte[] data) {
        super(0x3c8d, mode, true, data);
    }

    public VoiceLoginRequest() {
    }

    /**
     * Every slot is null or zero. The two strings keep their one-byte length prefixes, and a
     * four-byte zero sits between the last two raw slots.
     */
    @Override
    public byte[] encode() {
        byte[] body = null;
        buffer.put((byte[]) body);
        // Each string's length byte comes from the array StringUtils.encodeString returns for
        // null, so the prefix always matches the bytes written after it.
        body = StringUtils.encodeString((String) null);
        buffer.put((byte) body.length);
        buffer.put(body);
        body = StringUtils.encodeString((String) null);
        buffer.put((byte) body.length);
        buffer.put(body);
        buffer.put((byte[]) null);
        // This four-byte zero is the only fixed-width value in the body.
        buffer.putInt(0);
        buffer.put((byte[]) null);

        return super.encode();
    }
}
