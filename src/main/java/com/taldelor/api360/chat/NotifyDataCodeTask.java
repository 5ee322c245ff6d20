package com.taldelor.api360.chat;

import com.taldelor.api360.message.RoomTarget;

import java.util.ArrayList;

final class NotifyDataCodeTask implements Runnable {
	
	private ChatHandler owner;
	private final RoomTarget data;
	private final int code;

	NotifyDataCodeTask(ChatHandler owner, RoomTarget data, int code) {
		this.owner = owner;
		this.data = data;
		this.code = code;
	}

	@Override
	public final void run() {
		// Holds the voiceQueue lock for the whole loop. Per-entry exceptions are printed and do
		// not end iteration.
		synchronized(owner.voiceQueue) {
			for(Object target : owner.voiceQueue) {
				try {
					owner.context.getAppId();
					owner.context.ensureReady();
					new ArrayList();
				} catch(Exception e) {
					e.printStackTrace();
				}
			}
		}
	}

}
