/*
 * Room categories. fromValue returns null outside 0 to 2, and the order must not change, because
 * the ordinal is stored and sent.
 */
package com.taldelor.qihoo.model;

/**
 * 房间类别; the ordinal is sent as the JSON "type" and stored in client_room.type.
 */
public enum RoomType {
	WORLD, OFFICE, COMMON;

	public static RoomType fromValue(int value) {
		return value >= 0 && value < values().length ? values()[value] : null;
	}
}
