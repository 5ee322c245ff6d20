/*
 * Deletes the client_room rows that match room id, app key and username; roomId must not be null,
 * since toString is called on it.
 */
package com.taldelor.qihoo.dao;

import android.database.sqlite.SQLiteDatabase;

import com.taldelor.qihoo.db.DatabaseManager;

public final class RoomDao {
	public static void deleteRoom(String appKey, String username, Long roomId) {
		SQLiteDatabase db = DatabaseManager.getInstance().getDatabase();
		db.delete("client_room", "im_room_id=? and app_key=? and username=?", new String[] {roomId.toString(),
				appKey, username});
	}
}
