/*
 * The enter-room tasks, for plain and host rooms, call this while holding the listener list's
 * lock.
 */
package com.taldelor.api360;

import com.taldelor.api360.message.RoomTarget;

public interface ResponseListener {
    /**
     * The result of entering a room: 0 when entered, else an error code (304 when it was not
     * sent).
     */
    void onResponse(RoomTarget room, int code);
}
