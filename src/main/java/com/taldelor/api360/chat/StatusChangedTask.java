/*
 * A Runnable that passes one status code, fixed at construction, to each CodeListener held in the
 * owner's codeListeners list.
 */
package com.taldelor.api360.chat;

import com.taldelor.api360.CodeListener;

import java.util.ArrayList;

final class StatusChangedTask implements Runnable {
	
	private ChatHandler owner;
	private final int code;

	StatusChangedTask(ChatHandler owner, int code) {
		this.owner = owner;
		this.code = code;
	}

	@Override
	public final void run() {
		// Iterates under the codeListeners lock. A throwing listener is logged and the rest still get
		// the code.
		synchronized(owner.codeListeners) {
			for(CodeListener target : (ArrayList<CodeListener>) owner.codeListeners) {
				try {
					// If either manager call throws, the catch below skips this listener's
					// callback and moves on to the next one.
					owner.manager.getAppId();
					owner.manager.ensureReady();
					target.onStatusChanged(code);
				} catch(Exception e) {
					e.printStackTrace();
				}
			}
		}
	}

}
