package com.taldelor.api360.chat;

import com.taldelor.api360.message.RoomTarget;

final class NotifyDataTask implements Runnable {
	
	private ChatHandler owner;
	private final ResultHolder holder;

	NotifyDataTask(ChatHandler owner, ResultHolder holder) {
		this.owner = owner;
		this.holder = holder;
	}

	@Override
	public final void run() {
		// Runs under the voiceQueue lock. Any exception for one entry is logged and the loop
		// continues.
		synchronized(owner.voiceQueue) {
			for(Object target : owner.voiceQueue) {
				try {
					owner.context.getAppId();
					owner.context.ensureReady();
					RoomTarget data = holder.payload;
				} catch(Exception e) {
					e.printStackTrace();
				}
			}
		}
	}

}
