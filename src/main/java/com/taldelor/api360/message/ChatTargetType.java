/*
 * Maps chat targets and wire integers to target kinds; TextMessage.getTargetType relies on
 * fromTarget.
 */
package com.taldelor.api360.message;

/**
 * The ordinal is the HTTP "Type": 0 user, 1 room, 2 group.
 */
public enum ChatTargetType {
    TALDELOR_USER,
    TALDELOR_ROOM,
    /**
     * fromTarget never returns this constant; it is reached only through fromValue(2).
     */
    TALDELOR_GROUP;

    /**
     * Null for a target that is neither a user nor a room.
     */
    public static ChatTargetType fromTarget(ChatTarget target) {
        if (target instanceof HostInfo) return TALDELOR_USER;
        if (target instanceof RoomTarget) return TALDELOR_ROOM;
        return null;
    }

    /**
     * Null for a value outside the ordinals.
     */
    public static ChatTargetType fromValue(int value) {
        // Value 1 gives TALDELOR_ROOM, while 3 or -1 gives null.
        return value >= 0 && value < values().length ? values()[value] : null;
    }
}
