/*
 * Walks the ChatHandler's responseListeners as plain objects under their lock; for each entry it
 * calls getAppId and ensureReady and reads the holder's room, and no listener method is invoked.
 */
package com.taldelor.api360.chat;

import com.taldelor.api360.message.RoomTarget;

final class LeaveRoomFailedTask implements Runnable {
	
	private ChatHandler owner;
	private final RoomHolder holder;

	LeaveRoomFailedTask(ChatHandler owner, RoomHolder holder) {
		this.owner = owner;
		this.holder = holder;
	}

	@Override
	public final void run() {
		// Runs under the responseListeners lock. An exception for one entry is logged and iteration moves
		// on.
		synchronized(owner.responseListeners) {
			for(Object target : owner.responseListeners) {
				try {
					owner.manager.getAppId();
					owner.manager.ensureReady();
					RoomTarget dest = holder.room;
				} catch(Exception e) {
					e.printStackTrace();
				}
			}
		}
	}

}
