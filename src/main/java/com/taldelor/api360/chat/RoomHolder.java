/*
 * Identifies a room by value: holders with equal rooms are equal. Because room is public and
 * mutable, changing it alters the hash of a holder already stored in a hash set.
 */
package com.taldelor.api360.chat;

import com.taldelor.api360.message.RoomTarget;

public final class RoomHolder {
	
	public RoomTarget room;

	/**
	 * Equality and hash delegate to room, so room must be non-null.
	 */
	@Override
	public final boolean equals(Object obj) {
		return obj instanceof RoomHolder && room.equals(((RoomHolder) obj).room);
	}

	@Override
	public final int hashCode() {
		return room.hashCode();
	}

}
