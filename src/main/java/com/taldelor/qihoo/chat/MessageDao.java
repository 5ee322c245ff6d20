/*
 * Stores chat messages and per-peer session rows in the local SQLite database. saveMessage inserts
 * one client_chat_message row, then updates or creates the client_session row for the other party.
 * countUnread and markRead both select the unread rows with is_unread=0; countUnread counts them
 * and markRead sets them to 1.
 */
package com.taldelor.qihoo.chat;

import android.content.ContentValues;
import android.database.Cursor;

import com.taldelor.api360.message.HostInfo;
import com.taldelor.api360.message.TaldelorMessage;
import com.taldelor.api360.message.StreamMessage;
import com.taldelor.api360.message.TextMessage;
import com.taldelor.api360.net.login.MessageType;
import com.taldelor.qihoo.db.DatabaseManager;
import com.taldelor.qihoo.dao.DbConstants;
import com.taldelor.qihoo.model.MessageState;

public final class MessageDao {
    /** 数据源 */
    public DbConstants messageStore = new DbConstants();


    /**
     * 获取此会话产生的未读消息数
     */
    public final int countUnread(String appKey, String username) {
        // The count query yields one row, and the loop just reads its value.
        int n = 0;
        Cursor cursor = DatabaseManager.getInstance().getDatabase().
                query("client_chat_message", new String[]{"count(_id) as count"}, "app_key=? and username=? and is_unread=0",
                        new String[]{appKey, username}, null, null, null, null);
        while (cursor.moveToNext()) {
            n = cursor.getInt(cursor.getColumnIndex("count"));
        }
        cursor.close();
        return n;
    }


    /**
     * 保存消息，并更新对应会话的时间
     */
    public final long saveMessage(String appKey, String username, TaldelorMessage message, boolean isUnread, MessageState state) {
        ContentValues values = new ContentValues();
        values.put("app_key", appKey);
        values.put("username", username);
        values.put("extra_data", message.getData());
        values.put("sender", message.getSender().getId());
        values.put("target", ((HostInfo) message.getTarget()).getId());
        // type is 0 for every row written here.
        values.put("type", 0);
        values.put("create_time", message.getCreateTime());
        // Unread messages get 0, and read ones, the user's own included, get 1.
        values.put("is_unread", isUnread ? 0 : 1);
        values.put("state", state.ordinal());

        // Only text and voice messages get a msg_type and content columns; any other
        // TaldelorMessage subclass is stored without them.
        if (message instanceof TextMessage) {
            values.put("msg_type", MessageType.EMT_MIX_TEXT.ordinal());
            values.put("text_content", ((TextMessage) message).getText());
        }
        else if (message instanceof StreamMessage) {
            values.put("msg_type", MessageType.EMT_MIX_VOICEFILE_EX.ordinal());
            // For voice, duration is the message duration that AmrParseTask set, in milliseconds.
            values.put("duration", ((StreamMessage) message).getDuration());
            values.put("voice_path", ((StreamMessage) message).getName());
            values.put("voice_url", ((StreamMessage) message).getUrl());
            values.put("is_play", 0);
        }

        // insertId is the new row id, or -1 if SQLite rejects the insert; it is returned whatever
        // happens in the session update.
        long insertId = DatabaseManager.getInstance().getDatabase().
                insert("client_chat_message", null, values);


        // The session peer is the other party. If the local user sent the message, the
        // peer is its target.
        String who;
        if (message.getSender().getId().equals(username)) {
            who = ((HostInfo) message.getTarget()).getId();
        }
        else {
            who = message.getSender().getId();
        }

        // Example: for username alice, a message from alice to bob and a message from bob to alice
        // both set the session target to bob.
        values = new ContentValues();
        values.put("app_key", appKey);
        values.put("username", username);
        values.put("target", who);
        // The session time is the current time in seconds, not the message's own create_time.
        values.put("create_time", System.currentTimeMillis() / 1000);
        Cursor cursor = DatabaseManager.getInstance().getDatabase()
                .query("client_session", null, "app_key=? and username=? and target=?", new String[]{appKey, username, who}, null, null, "create_time desc", null);
        // When several sessions match, only the one with the newest create_time is updated.
        if (cursor.moveToNext()) {
            DatabaseManager.getInstance().getDatabase().update("client_session", values, "_id=?", new String[]{"" + cursor.getLong(cursor.getColumnIndex("_id"))});
        }
        else {
            DatabaseManager.getInstance().getDatabase().insert("client_session", null, values);
        }
        cursor.close();
        return insertId;
    }

    /**
     * 标记消息为已读
     */
    public final void markRead(String appKey, String username, String userId) {
        // Sets is_unread to 1 only for unread messages sent by userId within this account, which
        // countUnread then no longer counts.
        ContentValues values = new ContentValues();
        values.put("is_unread", 1);
        DatabaseManager.getInstance().getDatabase().update("client_chat_message", values, "app_key=? and username=? and sender=? and is_unread=0", new String[]{appKey, username, userId});
    }

}
