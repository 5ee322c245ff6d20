/*
 * Performs RoomManager's blocking registration check on whatever thread runs it, then passes the
 * true or false outcome, with the preferences to save into, to the manager's target executor as a
 * PrefSaveTask.
 */
package com.taldelor.api360.chat;

import android.content.SharedPreferences;

final class RegistrationCheckTask implements Runnable {
    private final SharedPreferences preferences;
    final RoomManager manager;

    RegistrationCheckTask(RoomManager manager, SharedPreferences preferences) {
        this.manager = manager;
        this.preferences = preferences;
    }

    public final void run() {
        boolean isRegistered = this.manager.checkRegistration();
        this.manager.target.execute(new PrefSaveTask(this, isRegistered, this.preferences));
    }
}
