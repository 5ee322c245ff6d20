package com.taldelor.api360.chat;

import com.taldelor.api360.ResultListener;
import com.taldelor.api360.message.TaldelorMessage;

import java.util.ArrayList;

final class NotifyBodyTask implements Runnable {
	
	private ChatHandler owner;
	private final TaldelorMessage body;

	NotifyBodyTask(ChatHandler owner, TaldelorMessage body) {
		this.owner = owner;
		this.body = body;
	}

	@Override
	public final void run() {
		// Iterates under the pictureQueue lock. If ensureReady or a listener throws, only that
		// listener is skipped and logged.
		synchronized(owner.pictureQueue) {
			for(ResultListener target : (ArrayList<ResultListener>) owner.pictureQueue) {
				try {
					owner.context.getAppId();
					owner.context.ensureReady();
					target.onMessageReceived(body);
				} catch(Exception e) {
					e.printStackTrace();
				}
			}
		}
	}

}
