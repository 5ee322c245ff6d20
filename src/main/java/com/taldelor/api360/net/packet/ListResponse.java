/*
 * Reads a list of strings from a packet body after the parent class decrypts it, and picks one of
 * two byte layouts by comparing the body with LoginThread.sessionCodeA.
 */
package com.taldelor.api360.net.packet;

import com.taldelor.api360.net.Decryptable;
import com.taldelor.api360.net.Packet;
import com.taldelor.api360.net.connection.LoginThread;
import com.taldelor.api360.net.login.BodyMode;

import java.util.Arrays;

/**
 * 在线好友
 **/
public final class ListResponse extends Packet {

    private String[] items;

    public ListResponse() {
    }

    public ListResponse(BodyMode mode, byte[] data) {
        super(15305, 15304, mode, true, data);
    }

    @Override
    public final Decryptable decrypt() {
        super.decrypt();

        // Matching layout: a skipped int, then a one-byte unsigned count (0 to 255), then that
        // many byte strings, then a status byte.
        if (Arrays.equals(LoginThread.sessionCodeA, data)) {
            readInt();
            final int count = readUnsignedByte();

            items = new String[count];
            for (int i = 0; i < count; i++) {
                final String name = readByteString();
                items[i] = name;
            }
            final int status = readUnsignedByte();
        } else {
            // Other layout: a status byte and an 8-byte long come first, then the count and the
            // strings.
            final int status = readUnsignedByte();

            final long llong = buffer.getLong();
            final int count = readUnsignedByte();

            items = new String[count];
            for (int i = 0; i < count; i++) {
                final String name = readByteString();
                items[i] = name;
            }
        }
        return this;
    }
}
