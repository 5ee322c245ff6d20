/*
 * Builds a chat message send request. setFields turns a null extra into an empty array and, when
 * extra is non-empty, maps the message type to its mixed variant. Encode then writes the room id,
 * the type and the body, adding the extra block only when extra has bytes. The width of the room
 * id depends on whether the packet's data equals LoginThread.sessionCodeA.
 */
package com.taldelor.api360.net.packet;

import com.taldelor.api360.net.Packet;
import com.taldelor.api360.net.connection.LoginThread;
import com.taldelor.api360.net.login.BodyMode;
import com.taldelor.api360.net.login.MessageType;

import java.util.Arrays;

public final class MessageSendRequest extends Packet {
    private long roomId;
    private MessageType type;
    private byte[] body;
    private byte[] extra;

    public MessageSendRequest(BodyMode mode, byte[] data) {
        super(0x3bca, mode, true, data);
    }

    public MessageSendRequest() {

    }

    /**
     * A null extra becomes an empty array. With non-empty extra, a type outside the switch is kept
     * as given.
     */
    public void setFields(long roomId, MessageType type, byte[] body, byte[] extra) {
        this.extra = extra;
        this.extra = (this.extra == null) ? new byte[0] : this.extra;
        if (this.extra.length > 0) {
            // with extra data only these types switch to their mixed variant
            switch (type) {
                case EMT_TEXT:
                    this.type = MessageType.EMT_MIX_TEXT;
                    break;
                case EMT_PIC:
                case EMT_PICEX:
                    this.type = MessageType.EMT_MIX_PICEX;
                    break;
                case EMT_VOICEFILE:
                case EMT_VOICEFILE_EX:
                    this.type = MessageType.EMT_MIX_VOICEFILE_EX;
                    break;
                case EMT_RICH_TEXT:
                    this.type = MessageType.EMT_MIX_RICH_TEXT;
                    break;
                default:
                    this.type = type;
                    break;
            }
        } else {
            this.type = type;
        }
        // The body is stored as given and is not checked; encode reads body.length, so it must be
        // non-null.
        this.roomId = roomId;
        this.body = body;
    }

    @Override
    public byte[] encode() {
        // When data matches sessionCodeA, the room id is written as four bytes, keeping only its
        // low 32 bits; otherwise it is written as eight bytes.
        if (Arrays.equals(LoginThread.sessionCodeA, this.data))
            buffer.putInt((int) this.roomId);
        else
            buffer.putLong(this.roomId);

        // The type is sent as its enum ordinal in one byte, so reordering the MessageType
        // constants changes the value on the wire.
        buffer.put((byte) this.type.ordinal());
        if (extra != null && extra.length > 0) {
            // The outer length counts both inner two-byte length fields plus the two arrays. For
            // example, a body of 10 and an extra of 6 give 4 + 10 + 6 = 20, followed by 10, the
            // body, 6 and the extra.
            buffer.putShort((short) (4 + body.length + extra.length));
            buffer.putShort((short) body.length);
            buffer.put(body);
            buffer.putShort((short) extra.length);
            buffer.put(extra);
        } else {
            // Without extra, only a two-byte body length and the body follow the type; lengths
            // above 32767 come out negative as a short.
            buffer.putShort((short) body.length);
            buffer.put(body);
        }

        return super.encode();
    }
}
