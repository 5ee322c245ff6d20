/*
 * Reports a send's outcome: the code given to the constructor reaches every ResultListener in the
 * ChatHandler's list unchanged. SendFailedTask follows the same path with the code fixed.
 */
package com.taldelor.api360.chat;

import com.taldelor.api360.ResultListener;
import com.taldelor.api360.message.TaldelorMessage;

import java.util.ArrayList;

final class SendResultTask implements Runnable {
	
	private ChatHandler owner;
	private final TaldelorMessage body;
	private final int code;

	SendResultTask(ChatHandler owner, TaldelorMessage body, int code) {
		this.owner = owner;
		this.body = body;
		this.code = code;
	}

	@Override
	public final void run() {
		// Iterates under the resultListeners lock. Each listener gets the body and the given code,
		// and one throwing does not stop the others.
		synchronized(owner.resultListeners) {
			for(ResultListener target : (ArrayList<ResultListener>) owner.resultListeners) {
				try {
					owner.manager.getAppId();
					owner.manager.ensureReady();
					target.onSendResult(body, code);
				} catch(Exception e) {
					e.printStackTrace();
				}
			}
		}
	}

}
