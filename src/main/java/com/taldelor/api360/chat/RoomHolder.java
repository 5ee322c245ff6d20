package com.taldelor.api360.chat;

import com.taldelor.api360.message.RoomTarget;

public final class RoomHolder {
	
	public RoomTarget payload;

	/**
	 * Equality and hash delegate to payload, so payload must be non-null.
	 */
	@Override
	public final boolean equals(Object obj) {
		return obj instanceof RoomHolder && payload.equals(((RoomHolder) obj).payload);
	}

	@Override
	public final int hashCode() {
		return payload.hashCode();
	}

}
