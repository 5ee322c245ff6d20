/*
 * Message type codes with ordinals 0 through 10, UNKOWN last at 10.
 */
package com.taldelor.api360.net.login;

/**
 * Message types. The ordinal goes on the wire and into the msg_type column, so the order is fixed.
 */
public enum MessageType {
    EMT_TEXT,
    EMT_PIC,
    EMT_PICEX,
    EMT_VOICEFILE,
    EMT_VOICEFILE_EX,
    EMT_RICH_TEXT,
    EMT_MIX_TEXT,
    EMT_MIX_PICEX,
    EMT_MIX_VOICEFILE_EX,
    EMT_MIX_RICH_TEXT,
    UNKOWN;

    public static MessageType[] getAll() {
        // values() returns a new array on each call, so callers may change it freely.
        return values();
    }

    /**
     * A value outside the ordinals gives UNKOWN.
     */
    public static MessageType fromValue(int value) {
        // For example, 5 gives EMT_RICH_TEXT, while 11 or -1 gives UNKOWN, the same as a stored
        // 10.
        return value >= 0 && value < values().length ? values()[value] : UNKOWN;
    }
}
