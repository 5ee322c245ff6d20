/*
 * Hands one received message to every ResultListener in the ChatHandler's list, in list order,
 * under that list's lock, so every listener gets the same body instance and other lockers wait
 * until all have returned.
 */
package com.taldelor.api360.chat;

import com.taldelor.api360.ResultListener;
import com.taldelor.api360.message.TaldelorMessage;

import java.util.ArrayList;

final class MessageReceivedTask implements Runnable {
	
	private ChatHandler owner;
	private final TaldelorMessage body;

	MessageReceivedTask(ChatHandler owner, TaldelorMessage body) {
		this.owner = owner;
		this.body = body;
	}

	@Override
	public final void run() {
		// Iterates under the resultListeners lock. If ensureReady or a listener throws, only that
		// listener is skipped and logged.
		synchronized(owner.resultListeners) {
			for(ResultListener target : (ArrayList<ResultListener>) owner.resultListeners) {
				try {
					owner.manager.getAppId();
					owner.manager.ensureReady();
					target.onMessageReceived(body);
				} catch(Exception e) {
					e.printStackTrace();
				}
			}
		}
	}

}
