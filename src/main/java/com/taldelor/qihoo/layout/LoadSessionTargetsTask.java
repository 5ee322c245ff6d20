/*
 * Queries the database directly on the SDK loop and hands the resulting peer ids to the private
 * page's list adapter on the main thread.
 */
package com.taldelor.qihoo.layout;

import android.database.Cursor;

import com.taldelor.qihoo.SdkController;
import com.taldelor.qihoo.db.DatabaseManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Runs on the SDK loop: reads the private sessions' peers from client_session, newest first, and
 * puts them in the session list.
 */
final class LoadSessionTargetsTask implements Runnable {
    private Private page;

    LoadSessionTargetsTask(Private page) {
        this.page = page;
    }

    @Override
    public final void run() {
        final List targets = new ArrayList();
        // Only rows of the current app key and user are read; create_time desc decides the list
        // order.
        Cursor cursor = DatabaseManager.getInstance().getDatabase().query("client_session", new String[]{"target"},
                "app_key=? and username=?", new String[]{page.chatManager.getAppKey(), page.chatManager.getUserId()},
                null, null, "create_time desc");
        while (cursor.moveToNext()) {
            // Column 0 is target, the only column requested.
            targets.add(cursor.getString(0));
        }
        // Closed before the posting, so the cursor never leaves this thread.
        cursor.close();
        SdkController.getInstance().postToMain(() -> {
            // Cleared before the ids are added, so a repeated load replaces the list rather than
            // growing it.
            page.listAdapter.clear();
            page.listAdapter.addSessions(targets);
        });
    }
}
