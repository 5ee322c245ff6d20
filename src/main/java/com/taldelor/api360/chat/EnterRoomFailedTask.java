/*
 * Reports a failed room entry to the ChatHandler's ResponseListeners under one hold of the list's
 * lock, with the room taken from the packet's attachment.
 */
package com.taldelor.api360.chat;

import com.taldelor.api360.ResponseListener;
import com.taldelor.api360.net.Packet;

import java.util.ArrayList;

final class EnterRoomFailedTask implements Runnable {
	
	private ChatHandler owner;
	private final Packet response;

	EnterRoomFailedTask(ChatHandler owner, Packet response) {
		this.owner = owner;
		this.response = response;
	}

	@Override
	public final void run() {
		// The lock is held for the whole loop, so other code that locks responseListeners waits
		// until every listener has returned.
		synchronized(owner.responseListeners) {
			for(ResponseListener target : (ArrayList<ResponseListener>) owner.responseListeners) {
				try {
					owner.manager.getAppId();
					owner.manager.ensureReady();
					// The packet's attachment must be a RoomHolder, or the cast throws and that
					// listener is skipped. The code is always 304.
					target.onResponse(((RoomHolder) response.getAttachment()).room, 304);
				} catch(Exception e) {
					e.printStackTrace();
				}
			}
		}
	}

}
