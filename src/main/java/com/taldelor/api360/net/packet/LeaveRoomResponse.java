package com.taldelor.api360.net.packet;

import com.taldelor.api360.net.Decryptable;
import com.taldelor.api360.net.Packet;
import com.taldelor.api360.net.connection.LoginThread;
import com.taldelor.api360.net.login.Connection;

import java.util.Arrays;

/**
 * 请求令牌对应的业务的应答
 **/
public final class LeaveRoomResponse extends Packet {

    private long id;

    public LeaveRoomResponse() {
    }

    public LeaveRoomResponse(Connection connection, byte[] data) {
        super(15303, 15302, connection, false, data);
    }

    public final long getId() {
        return id;
    }

    @Override
    public final Decryptable decrypt() {
        super.decrypt();

        // Field order differs by layout. sessionCodeA reads id via readInt before the status byte;
        // otherwise status comes first and id is an 8-byte long. Status is discarded.
        if (Arrays.equals(LoginThread.sessionCodeA, data)) {
            id = readInt();
            final int status = readUnsignedByte();
        } else {
            final int status = readUnsignedByte();
            id = buffer.getLong();
        }
        return this;
    }
}
