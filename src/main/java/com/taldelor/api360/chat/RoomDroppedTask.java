/*
 * Walks the ChatHandler's responseListeners under their lock, calling getAppId and ensureReady and
 * reading the holder's room for each entry; entries receive no call, and a null holder is logged
 * once per entry.
 */
package com.taldelor.api360.chat;

import com.taldelor.api360.message.RoomTarget;

final class RoomDroppedTask implements Runnable {
	
	private ChatHandler owner;
	private final RoomHolder holder;

	RoomDroppedTask(ChatHandler owner, RoomHolder holder) {
		this.owner = owner;
		this.holder = holder;
	}

	@Override
	public final void run() {
		// Runs under the responseListeners lock. Any exception for one entry is logged and the loop
		// continues.
		synchronized(owner.responseListeners) {
			for(Object target : owner.responseListeners) {
				try {
					owner.manager.getAppId();
					owner.manager.ensureReady();
					RoomTarget data = holder.room;
				} catch(Exception e) {
					e.printStackTrace();
				}
			}
		}
	}

}
