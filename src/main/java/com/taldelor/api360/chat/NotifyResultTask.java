package com.taldelor.api360.chat;

import com.taldelor.api360.message.RoomTarget;

final class NotifyResultTask implements Runnable {
	
	private ChatHandler owner;
	private final ResultHolder holder;

	NotifyResultTask(ChatHandler owner, ResultHolder holder) {
		this.owner = owner;
		this.holder = holder;
	}

	@Override
	public final void run() {
		// Runs under the voiceQueue lock. An exception for one entry is logged and iteration moves
		// on.
		synchronized(owner.voiceQueue) {
			for(Object target : owner.voiceQueue) {
				try {
					owner.context.getAppId();
					owner.context.ensureReady();
					RoomTarget dest = holder.payload;
				} catch(Exception e) {
					e.printStackTrace();
				}
			}
		}
	}

}
