/*
 * Identifies a room by a long id that cannot change after construction.
 */
package com.taldelor.api360.message;

public final class RoomTarget implements ChatTarget {
    private long id;

    public RoomTarget(long id) {
        this.id = id;
    }

    public final long getId() {
        return this.id;
    }

    @Override
    public String toString() {
        return "RoomTarget [id=" + id + "]";
    }
}
