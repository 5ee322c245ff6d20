/*
 * Builds an outgoing short message. setFields stores the target, a type, the body and optional
 * extra bytes, and switches some types to mixed variants when extra is present. encode writes the
 * target with a length byte, then the type ordinal, then the body. When extra is non-empty, body
 * and extra are nested in a length-prefixed block. setFields must be called before encode, since
 * encode reads every field.
 */
package com.taldelor.api360.net.packet;

import com.taldelor.api360.net.Packet;
import com.taldelor.api360.net.login.BodyMode;
import com.taldelor.api360.net.login.MessageType;
import com.taldelor.api360.imageloader.StringUtils;

public final class ShortMessageRequest extends Packet {
    private String target;
    private MessageType type;
    private byte[] body;
    private byte[] extra;

    public ShortMessageRequest(BodyMode mode, byte[] data) {
        super(0x3b60, mode, true, data);
    }

    public ShortMessageRequest() {

    }

    /**
     * body is stored as given. encode reads body.length, so a null body fails there.
     */
    public void setFields(String target, MessageType type, byte[] body, byte[] extra) {
        this.target = target;
        // A null extra is stored as an empty array, so encode can always read its length.
        this.extra = (extra != null) ? extra : new byte[0];
        // With non-empty extra, a type outside the switch is kept as given.
        if (extra != null && extra.length > 0) {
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
        // body is assigned after the type switch, and neither step depends on the other.
        this.body = body;
    }

    @Override
    public byte[] encode() {
        // The target comes first with a one-byte length. The type ordinal and body follow in the
        // same layout as MessageSendRequest.
        byte[] temp = StringUtils.encodeString(this.target);
        // A single length byte holds the encoded target size, so 200 bytes would be written as
        // -56.
        buffer.put((byte) temp.length);
        buffer.put(temp);
        // The ordinal is written, so reordering MessageType constants changes the wire value.
        buffer.put((byte) this.type.ordinal());
        if (extra != null && extra.length > 0) {
            // Lengths are cast to short, so 40000 bytes would be written as -25536.
            buffer.putShort((short) (4 + body.length + extra.length));
            buffer.putShort((short) body.length);
            buffer.put(body);
            buffer.putShort((short) extra.length);
            buffer.put(extra);
        } else {
            // Without extra, only the body length and the body follow the type byte.
            buffer.putShort((short) body.length);
            buffer.put(body);
        }

        return super.encode();
    }
}
