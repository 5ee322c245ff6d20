/*
 * Reads and writes user profiles in the client_user table, keyed by qid. loadUser returns the
 * local row, or a placeholder, at once. When asked, it also queues a UserRefreshTask on the SDK
 * worker, which fetches the profile and writes it back through saveUser.
 */
package com.taldelor.qihoo.chat;

import android.content.ContentValues;
import android.database.Cursor;

import com.taldelor.qihoo.SdkController;
import com.taldelor.qihoo.db.DatabaseManager;
import com.taldelor.qihoo.dao.DbUtils;
import com.taldelor.qihoo.model.UserInfo;

public final class UserDao {
    private DbUtils cache = new DbUtils();

    /**
     * 获取用户信息
     *
     * @param userId 用户id
     * @param load   是否远程抓取用户资料
     * @param api    接口
     */
    public final UserInfo loadUser(String userId, boolean load, ChatManager api) {
        UserInfo user = null;
        Cursor c = DatabaseManager
                .getInstance().getDatabase().
                        query("client_user", null, "qid=?", new String[]{userId}, null, null, null, null);
        // Columns map as qid to userId, avatar to avatarUrl and type to level; only the first
        // matching row is read.
        if (c.moveToNext()) {
            user = new UserInfo();
            user.userId = c.getString(c.getColumnIndex("qid"));
            user.nickname = c.getString(c.getColumnIndex("nickname"));
            user.avatarUrl = c.getString(c.getColumnIndex("avatar"));
            user.level = c.getInt(c.getColumnIndex("type"));
        }
        c.close();

        // An unknown id gives a placeholder: loading 1234 with no stored row returns nickname
        // 1234, an empty avatar and level 0.
        if (user == null) {
            user = new UserInfo();
            user.userId = userId;
            user.avatarUrl = "";
            user.nickname = userId;
            user.level = 0;
        }

        // The refresh runs later and only writes the fetched profile to the table, so the new data
        // shows up on a later load.
        if (load) {
            UserRefreshTask task = new UserRefreshTask(this, api, userId, user);
            SdkController.getInstance().runOnWorker(task);
        }

        return user;
    }


    /**
     * Writes qid, nickname, avatar and the level as type. If REPLACE meets a key conflict it
     * deletes the row and inserts again.
     */
    public final void saveUser(UserInfo user) {
        ContentValues values = new ContentValues();
        values.put("qid", user.userId);
        values.put("nickname", user.nickname);
        values.put("avatar", user.avatarUrl);
        values.put("type", user.level);
        DatabaseManager.getInstance().getDatabase().
                replace("client_user", null, values);
    }
}
