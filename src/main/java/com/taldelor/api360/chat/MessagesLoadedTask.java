/*
 * Delivers a loaded offline-message list and its result code to the resultListeners of the
 * request's owner. Unlike the other tasks it takes no lock on the list, and cancellation is
 * checked only once, so a cancel after the loop starts does not stop it.
 */
package com.taldelor.api360.chat;

import com.taldelor.api360.ResultListener;

import java.util.ArrayList;

final class MessagesLoadedTask implements Runnable {
	
	private RoomOfflineRequest owner;
	private final ArrayList list;
	private final int result;

	MessagesLoadedTask(RoomOfflineRequest owner, ArrayList list, int result) {
		this.owner = owner;
		this.list = list;
		this.result = result;
	}

	@Override
	public final void run() {
		// A cancelled request reaches no listener. Each listener has its own try, so one failing
		// does not stop the rest.
		if(!owner.getListener().isCancelled()) {
			for(ResultListener target : (ArrayList<ResultListener>) owner.owner.resultListeners) {
				try {
					target.onMessagesLoaded(list, result);
				} catch(Exception e) {
					e.printStackTrace();
				}
			}
		}
	}

}
