/*
 * Runs after a registration check: when enabled, it stores a true flag in shared preferences, then
 * always clears the manager's initialized flag.
 */
package com.taldelor.api360.chat;

import android.content.SharedPreferences;

final class PrefSaveTask implements Runnable {
	
	private RegistrationCheckTask session;
	private final boolean enabled;
	private final SharedPreferences prefs;

	PrefSaveTask(RegistrationCheckTask session, boolean enabled, SharedPreferences prefs) {
		this.session = session;
		this.enabled = enabled;
		this.prefs = prefs;
	}

	@Override
	public final void run() {
		if(enabled) {
			SharedPreferences.Editor editor = prefs.edit();
			// The key joins appId and uid with a dash, so appId 7 and uid 42 give "7-42".
			editor.putBoolean(new StringBuilder(String.valueOf(session.manager.appId)).append('-').append(session.manager.uid).toString(), true);
			editor.commit();
		}
		synchronized(this) {
			session.manager.initialized = false;
		}
	}

}
