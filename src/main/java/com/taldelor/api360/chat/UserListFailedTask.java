/*
 * A Runnable built with its owning ChatHandler, a RoomTarget and an int code. Running it takes
 * each entry of the owner's responseListeners in turn and calls the manager's getAppId and then
 * ensureReady for it.
 */
package com.taldelor.api360.chat;

import com.taldelor.api360.message.RoomTarget;

import java.util.ArrayList;

final class UserListFailedTask implements Runnable {
	
	private ChatHandler owner;
	private final RoomTarget data;
	private final int code;

	UserListFailedTask(ChatHandler owner, RoomTarget data, int code) {
		this.owner = owner;
		this.data = data;
		this.code = code;
	}

	@Override
	public final void run() {
		// Holds the responseListeners lock for the whole loop. Per-entry exceptions are printed and do
		// not end iteration.
		synchronized(owner.responseListeners) {
			for(Object target : owner.responseListeners) {
				try {
					owner.manager.getAppId();
					owner.manager.ensureReady();
					new ArrayList();
				} catch(Exception e) {
					e.printStackTrace();
				}
			}
		}
	}

}
