/*
 * Builds a user-list request whose body is a zero id, 4 or 8 bytes by the sessionCodeA match,
 * followed by one zero byte. The body is appended before the base encoding.
 */
package com.taldelor.api360.net.packet;

import com.taldelor.api360.net.Packet;
import com.taldelor.api360.net.connection.LoginThread;
import com.taldelor.api360.net.login.BodyMode;

import java.util.Arrays;

public final class UserListRequest extends Packet {
    public UserListRequest(BodyMode mode, byte[] data) {
        super(0x3bc8, mode, true, data);
    }

    public UserListRequest() {
    }

    @Override
    public byte[] encode() {
        // Writes a zero id sized by the sessionCodeA match, then a single zero byte.
        if (Arrays.equals(LoginThread.sessionCodeA, this.data))
            buffer.putInt(0);
        else
            buffer.putLong(0);

        // This makes the body 5 bytes in the sessionCodeA layout and 9 otherwise.
        buffer.put((byte) 0);

        return super.encode();
    }
}
