package com.taldelor.api360.chat;

import com.taldelor.api360.ResultListener;
import com.taldelor.api360.message.TaldelorMessage;

import java.util.ArrayList;

final class NotifyBodyNotModifiedTask implements Runnable {
	
	private ChatHandler owner;
	private final TaldelorMessage body;

	NotifyBodyNotModifiedTask(ChatHandler owner, TaldelorMessage body) {
		this.owner = owner;
		this.body = body;
	}

	@Override
	public final void run() {
		// Iterates under the pictureQueue lock. Each listener gets the body with fixed code 304,
		// and one throwing does not stop the others.
		synchronized(owner.pictureQueue) {
			for(ResultListener target : (ArrayList<ResultListener>) owner.pictureQueue) {
				try {
					owner.context.getAppId();
					owner.context.ensureReady();
					target.onSendResult(body, 304);
				} catch(Exception e) {
					e.printStackTrace();
				}
			}
		}
	}

}
