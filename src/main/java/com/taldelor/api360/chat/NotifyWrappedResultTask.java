package com.taldelor.api360.chat;

import com.taldelor.api360.ResponseListener;
import com.taldelor.api360.message.RoomTarget;
import com.taldelor.api360.net.packet.EnterHostRoomResponse;

import java.util.ArrayList;

/**
 * Delivers the holder's target and the given code to voiceQueue listeners.
 */
final class NotifyWrappedResultTask implements Runnable {
	
	private DefaultChatHandler owner;
	private final ResultHolder holder;
	private final EnterHostRoomResponse info;
	private final int code;

	NotifyWrappedResultTask(DefaultChatHandler owner, ResultHolder holder, EnterHostRoomResponse info, int code) {
		this.owner = owner;
		this.holder = holder;
		this.info = info;
		this.code = code;
	}

	@Override
	public final void run() {
		// Runs under the voiceQueue lock. An exception from one listener is logged and the next
		// still runs.
		synchronized(owner.voiceQueue) {
			for(ResponseListener target : (ArrayList<ResponseListener>) owner.voiceQueue) {
				try {
					owner.context.getAppId();
					owner.context.ensureReady();
					RoomTarget dest = holder.payload;
					new StringBuilder("n").append(info.getExtra());
					target.onResponse(dest, code);
				} catch(Exception e) {
					e.printStackTrace();
				}
			}
		}
	}

}
