/*
 * Decodes a notification list: an entity type, then up to 255 ids and a separately counted list of
 * up to 255 names. Each id takes four or eight bytes, depending on whether data equals
 * LoginThread.sessionCodeA. The getters return the arrays as filled.
 */
package com.taldelor.api360.net.packet;

import com.taldelor.api360.net.Packet;
import com.taldelor.api360.net.Decryptable;
import com.taldelor.api360.net.connection.LoginThread;
import com.taldelor.api360.net.login.BodyMode;
import com.taldelor.api360.net.login.EntityType;

import java.util.Arrays;

public final class NotifyListResponse extends Packet {
    private EntityType notifyType;
    private long[] ids;
    private String[] names;

    public NotifyListResponse(BodyMode mode, byte[] data) {
        super(0x3afd, mode, false, data);
    }

    public NotifyListResponse() {
    }

    public EntityType getNotifyType() {
        return this.notifyType;
    }

    public long[] getIds() {
        return this.ids;
    }

    public String[] getNames() {
        return this.names;
    }

    @Override
    public Decryptable decrypt() {
        super.decrypt();
        try {
            // The type byte indexes EntityType by ordinal. Any exception here, including an index
            // past the last constant, yields UNKOWN_NOTIFY and returns at once, leaving ids and
            // names null.
            this.notifyType = EntityType.values()[readUnsignedByte()];
        } catch (Exception e) {
            e.printStackTrace();
            this.notifyType = EntityType.UNKOWN_NOTIFY;
            return this;
        }

        this.ids = new long[readUnsignedByte()];
        for (int i = 0; i < this.ids.length; i++) {
            // In the four-byte case, readInt's value widens into the long array.
            if (Arrays.equals(LoginThread.sessionCodeA, this.data))
                this.ids[i] = readInt();
            else
                this.ids[i] = buffer.getLong();
        }

        // The name count is read on its own, so it need not equal the id count.
        this.names = new String[readUnsignedByte()];
        for (int i = 0; i < names.length; i++)
            this.names[i] = readByteString();

        return this;
    }
}
