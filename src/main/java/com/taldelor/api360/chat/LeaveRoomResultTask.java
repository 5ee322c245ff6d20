/*
 * Walks the ChatHandler's responseListeners under their lock and, for each entry, reads the room
 * from the response's parent packet; entries are treated as plain objects and receive no call.
 */
package com.taldelor.api360.chat;

import com.taldelor.api360.message.RoomTarget;
import com.taldelor.api360.net.Packet;

final class LeaveRoomResultTask implements Runnable {
	
	private ChatHandler owner;
	private final Packet response;

	LeaveRoomResultTask(ChatHandler owner, Packet response) {
		this.owner = owner;
		this.response = response;
	}

	@Override
	public final void run() {
		synchronized(owner.responseListeners) {
			for(Object target : owner.responseListeners) {
				try {
					owner.manager.getAppId();
					owner.manager.ensureReady();
					// The attachment is read from the packet's parent, not the packet itself, and
					// must be a RoomHolder or the cast throws.
					RoomTarget dest = ((RoomHolder) response.getParent().getAttachment()).room;
				} catch(Exception e) {
					e.printStackTrace();
				}
			}
		}
	}

}
