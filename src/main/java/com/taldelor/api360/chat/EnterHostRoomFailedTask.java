/*
 * Reports a failed host-room entry: for each ResponseListener in the DefaultChatHandler's list it
 * reads the room from the packet's attachment and calls onResponse.
 */
package com.taldelor.api360.chat;

import com.taldelor.api360.ResponseListener;
import com.taldelor.api360.net.Packet;

import java.util.ArrayList;

final class EnterHostRoomFailedTask implements Runnable {
	
	private DefaultChatHandler owner;
	private final Packet response;

	EnterHostRoomFailedTask(DefaultChatHandler owner, Packet response) {
		this.owner = owner;
		this.response = response;
	}

	@Override
	public final void run() {
		// Iterates under the responseListeners lock. The packet's attachment must be a RoomHolder, and
		// every listener receives code 304.
		synchronized(owner.responseListeners) {
			for(ResponseListener target : (ArrayList<ResponseListener>) owner.responseListeners) {
				try {
					owner.manager.getAppId();
					owner.manager.ensureReady();
					// The attachment is read and cast again for each listener, so a wrong
					// attachment fails and is logged once per listener.
					target.onResponse(((RoomHolder) response.getAttachment()).room, 304);
				} catch(Exception e) {
					e.printStackTrace();
				}
			}
		}
	}

}
