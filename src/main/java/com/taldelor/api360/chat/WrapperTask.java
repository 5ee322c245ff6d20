package com.taldelor.api360.chat;

import com.taldelor.api360.net.packet.QueryResponse2;

/**
 * Posted by DefaultChatHandler.send when a QueryResponse2 has a count of zero.
 */
final class WrapperTask implements Runnable {
	
	private DefaultChatHandler owner;
	private final QueryResponse2 info;

	WrapperTask(DefaultChatHandler owner, QueryResponse2 info) {
		this.owner = owner;
		this.info = info;
	}

	@Override
	public final void run() {
		DefaultChatHandler handler = owner;
	}

}
