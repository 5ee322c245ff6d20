/*
 * Delivers the one code it was built with, unchanged, to each CodeListener in the owner's
 * codeListeners, in list order.
 */
package com.taldelor.api360.chat;

import com.taldelor.api360.CodeListener;

import java.util.ArrayList;

final class ConnectionErrorTask implements Runnable {
	
	private ChatHandler owner;
	private final int code;

	ConnectionErrorTask(ChatHandler owner, int code) {
		this.owner = owner;
		this.code = code;
	}

	@Override
	public final void run() {
		// Iterates under the codeListeners lock and calls onConnectionError. A throwing listener is
		// logged and the rest still run.
		synchronized(owner.codeListeners) {
			for(CodeListener target : (ArrayList<CodeListener>) owner.codeListeners) {
				try {
					owner.manager.getAppId();
					// A throw from ensureReady is caught as well, so that listener gets no call.
					owner.manager.ensureReady();
					target.onConnectionError(code);
				} catch(Exception e) {
					e.printStackTrace();
				}
			}
		}
	}

}
