package com.taldelor.api360.net.packet;

import com.taldelor.api360.net.Decryptable;
import com.taldelor.api360.net.Packet;
import com.taldelor.api360.net.login.Connection;

public final class TimeResponse extends Packet {

    private int status2;
    private long time;
    private long extra;

    public TimeResponse() {
    }

    public TimeResponse(Connection connection, byte[] data) {
        super(15336, 15335, connection, false, data);
    }

    public final long getTime() {
        return time;
    }

    @Override
    public final Decryptable decrypt() {
        super.decrypt();

        status2 = readUnsignedByte();

        time = buffer.getLong();

        // extra is read only when status2 is zero. Any nonzero status ends the body after time,
        // and getExtra then returns 0.
        if (status2 != 0) {
            extra = 0L;
        } else {
            extra = buffer.getLong();
        }

        return this;
    }

    public final int getStatus2() {
        return status2;
    }

    public final long getExtra() {
        return extra;
    }
}
