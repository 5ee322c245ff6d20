/*
 * Reads and writes per-user chat settings in the client_config table, keyed by app key and
 * username. query maps the first matching row to a ChatConfig or returns null, insert adds a new
 * row, and update rewrites the row with the config's id. Both flags are stored as 1 or 0.
 */
package com.taldelor.qihoo.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.taldelor.qihoo.db.DatabaseManager;
import com.taldelor.qihoo.model.ChatConfig;

public final class ConfigDao {
	public static ChatConfig query(String appKey, String username) {
		ChatConfig config = null;
		SQLiteDatabase database = DatabaseManager.getInstance().getDatabase();
		Cursor cursor = database.query("client_config", null, "app_key=? and username=?", new String[] { appKey,
				username }, null, null, null, null);
		// Only the first matching row is read; when no row matches, the method returns null.
		if (cursor.moveToNext()) {
			config = new ChatConfig();
			config.setId(cursor.getLong(cursor.getColumnIndex(DbConstants.ID)));
			config.appKey = cursor.getString(cursor.getColumnIndex(DbConstants.APP_KEY));
			config.username = cursor.getString(cursor.getColumnIndex(DbConstants.USERNAME));
			// Any stored value other than 1 reads as false.
			config.barrage = cursor.getInt(cursor.getColumnIndex("enable_barrage")) == 1;
			config.autoPlay = cursor.getInt(cursor.getColumnIndex("enable_auto_play")) == 1;
		}
		cursor.close();
		return config;
	}

	public static void insert(ChatConfig config) {
		ContentValues values = new ContentValues();
		values.put(DbConstants.APP_KEY, config.appKey);
		values.put(DbConstants.USERNAME, config.username);
		values.put("enable_auto_play", config.autoPlay ? 1 : 0);
		values.put("enable_barrage", config.barrage ? 1 : 0);
		// The row id returned by insert is discarded, and the config's own id is left unchanged.
		DatabaseManager.getInstance().getDatabase().insert("client_config", null, values);
	}

	/**
	 * Matches on _id alone, so the config needs the id read by query; an unset id is sent as 0.
	 */
	public static void update(ChatConfig config) {
		ContentValues values = new ContentValues();
		values.put(DbConstants.APP_KEY, config.appKey);
		values.put(DbConstants.USERNAME, config.username);
		values.put("enable_auto_play", config.autoPlay ? 1 : 0);
		values.put("enable_barrage", config.barrage ? 1 : 0);
		DatabaseManager.getInstance().getDatabase().update("client_config", values, "_id=?", new String[] { config.getId().toString() });
	}
}
