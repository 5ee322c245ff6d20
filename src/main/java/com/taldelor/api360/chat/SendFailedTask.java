/*
 * Reports a failed send: every ResultListener in the ChatHandler's list receives onSendResult for
 * the message, in list order, while the list's lock is held so other lockers wait until all have
 * returned.
 */
package com.taldelor.api360.chat;

import com.taldelor.api360.ResultListener;
import com.taldelor.api360.message.TaldelorMessage;

import java.util.ArrayList;

final class SendFailedTask implements Runnable {
	
	private ChatHandler owner;
	private final TaldelorMessage body;

	SendFailedTask(ChatHandler owner, TaldelorMessage body) {
		this.owner = owner;
		this.body = body;
	}

	@Override
	public final void run() {
		// Iterates under the resultListeners lock. Each listener gets the body with fixed code 304,
		// and one throwing does not stop the others.
		synchronized(owner.resultListeners) {
			for(ResultListener target : (ArrayList<ResultListener>) owner.resultListeners) {
				try {
					owner.manager.getAppId();
					owner.manager.ensureReady();
					target.onSendResult(body, 304);
				} catch(Exception e) {
					e.printStackTrace();
				}
			}
		}
	}

}
