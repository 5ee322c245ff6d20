package com.taldelor.api360.net.packet;

import com.taldelor.api360.net.Decryptable;
import com.taldelor.api360.net.Packet;
import com.taldelor.api360.net.connection.LoginThread;
import com.taldelor.api360.net.login.Connection;

import java.util.Arrays;

/**
 * 经纪人请求的回应
 **/
public final class EnterRoomResponse extends Packet {

    private long time;
    private int status3;
    private long extra;

    public EnterRoomResponse() {
    }

    public EnterRoomResponse(Connection connection, byte[] data) {
        super(15301, 15300, connection, false, data);
    }

    public final long getTime() {
        return time;
    }

    @Override
    public final Decryptable decrypt() {
        super.decrypt();

        // The two layouts swap field order. sessionCodeA puts time, read via readInt, before the
        // status byte; otherwise the status byte precedes an 8-byte time.
        if (Arrays.equals(LoginThread.sessionCodeA, data)) {
            time = readInt();
            status3 = readUnsignedByte();
        } else {
            status3 = readUnsignedByte();
            time = buffer.getLong();
        }

        // The trailing long exists only on status 0. For any other status, extra is 0.
        if (status3 != 0) {
            extra = 0L;
        } else {
            extra = buffer.getLong();
        }

        return this;
    }

    public final int getStatus3() {
        return status3;
    }

    public final long getExtra() {
        return extra;
    }
}
