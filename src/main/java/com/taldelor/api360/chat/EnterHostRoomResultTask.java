/*
 * Runnable for DefaultChatHandler that holds the RoomHolder, the EnterHostRoomResponse and the
 * code. The response is only read for its extra value, and the code from the constructor is passed
 * on as is.
 */
package com.taldelor.api360.chat;

import com.taldelor.api360.ResponseListener;
import com.taldelor.api360.message.RoomTarget;
import com.taldelor.api360.net.packet.EnterHostRoomResponse;

import java.util.ArrayList;

/**
 * Delivers the holder's target and the given code to the response listeners.
 */
final class EnterHostRoomResultTask implements Runnable {
	
	private DefaultChatHandler owner;
	private final RoomHolder holder;
	private final EnterHostRoomResponse info;
	private final int code;

	EnterHostRoomResultTask(DefaultChatHandler owner, RoomHolder holder, EnterHostRoomResponse info, int code) {
		this.owner = owner;
		this.holder = holder;
		this.info = info;
		this.code = code;
	}

	@Override
	public final void run() {
		// Runs under the responseListeners lock. An exception from one listener is logged and the next
		// still runs.
		synchronized(owner.responseListeners) {
			for(ResponseListener target : (ArrayList<ResponseListener>) owner.responseListeners) {
				try {
					owner.manager.getAppId();
					owner.manager.ensureReady();
					RoomTarget dest = holder.room;
					// info must be non-null: getExtra runs before each delivery, so a null info
					// throws here and every listener is skipped and logged.
					new StringBuilder("n").append(info.getExtra());
					target.onResponse(dest, code);
				} catch(Exception e) {
					e.printStackTrace();
				}
			}
		}
	}

}
