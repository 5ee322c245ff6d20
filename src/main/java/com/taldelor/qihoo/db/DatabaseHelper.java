/*
 * Creates the local SQLite schema, five tables for sessions, users, config, chat messages and
 * rooms, on first open and migrates it between versions. SQLiteOpenHelper calls onCreate when no
 * database file exists and onUpgrade when the stored version is lower than
 * DatabaseManager.VERSION.
 */
package com.taldelor.qihoo.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.taldelor.api360.imageloader.Logger;

public final class DatabaseHelper extends SQLiteOpenHelper
{
  /**
   * The database name is fixed at "taldelor_qihoo" and the version is read from
   * DatabaseManager.VERSION, which is 2.
   */
  DatabaseHelper(Context context)
  {
    super(context, "taldelor_qihoo", null, DatabaseManager.VERSION.intValue());
  }

  public final void onCreate(SQLiteDatabase db)
  {
    db.execSQL("CREATE TABLE `client_session` (`_id` INTEGER NOT NULL PRIMARY KEY,`username` VARCHAR(64) NOT NULL,`app_key` VARCHAR(64) NOT NULL,`target` VARCHAR(64) NOT NULL,`create_time` INTEGER NOT NULL);");
    // The type column defaults to 0, the same as the column onUpgrade adds, so fresh and upgraded
    // databases end up with matching client_user columns.
    db.execSQL("CREATE TABLE `client_user` (`qid` VARCHAR(64) NOT NULL PRIMARY KEY,`nickname` VARCHAR(64) NOT NULL,`avatar` VARCHAR(1024) NOT NULL,`type` INTEGER NULL DEFAULT 0);");
    db.execSQL("CREATE TABLE `client_config` (`_id` INTEGER NOT NULL PRIMARY KEY autoincrement,`username` VARCHAR(64) NOT NULL,`app_key` VARCHAR(64) NOT NULL,`enable_auto_play` INTEGER NULL DEFAULT 1,`enable_barrage` INTEGER NULL DEFAULT 1);");
    // The chat message table is built piece by piece. Its statement is also the one logged once
    // all tables exist.
    StringBuilder sql = new StringBuilder();
    sql.append("CREATE TABLE `client_chat_message` (");
    sql.append("`_id` INTEGER NOT NULL PRIMARY KEY autoincrement,");
    sql.append("`username` VARCHAR(64) NOT NULL,");
    sql.append("`app_key` VARCHAR(64) NOT NULL,");
    sql.append("`target` varchar(64) DEFAULT NULL,");
    sql.append("`sender` varchar(64) DEFAULT NULL,");
    sql.append("`text_content` varchar(4092) DEFAULT NULL,");
    sql.append("`create_time` TIMESTAMP DEFAULT NULL,");
    sql.append("`duration` INTEGER DEFAULT NULL,");
    sql.append("`msg_id` INTEGER DEFAULT NULL,");
    sql.append("`extra_data` BLOB DEFAULT NULL,");
    sql.append("`is_play` INTEGER DEFAULT NULL,");
    sql.append("`is_unread` INTEGER DEFAULT NULL,");
    sql.append("`msg_type` INTEGER DEFAULT NULL,");
    sql.append("`state` INTEGER DEFAULT NULL,");
    sql.append("`type` INTEGER DEFAULT NULL,");
    sql.append("`voice_path` varchar(1024) DEFAULT NULL,");
    sql.append("`voice_url` varchar(1024) DEFAULT NULL");
    sql.append(")");
    db.execSQL(sql.toString());
    db.execSQL("CREATE TABLE `client_room` (`_id` INTEGER NOT NULL PRIMARY KEY autoincrement,`im_room_id` VARCHAR(64) NULL,`name` VARCHAR(64) NULL,`app_key` VARCHAR(64) NULL,`type` INTEGER NULL,`username` VARCHAR(64) NOT NULL,`owner_id` VARCHAR(64) NULL);");
    Logger.log("", sql.toString());
  }

  public final void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
  {
    // Only the exact step from 1 to 2 is handled. Any other pair of versions leaves the schema as
    // it is.
    if ((oldVersion == 1) && (newVersion == 2))
      db.execSQL("alter table client_user add type NULL DEFAULT 0");
  }
}
