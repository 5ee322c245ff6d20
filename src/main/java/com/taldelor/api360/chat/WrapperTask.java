package com.taldelor.api360.chat;

import com.taldelor.api360.net.packet.RoomOnlineNumResponse;

/**
 * Posted by DefaultChatHandler.handle when a RoomOnlineNumResponse has a count of zero.
 */
final class WrapperTask implements Runnable {
	
	private DefaultChatHandler owner;
	private final RoomOnlineNumResponse info;

	WrapperTask(DefaultChatHandler owner, RoomOnlineNumResponse info) {
		this.owner = owner;
		this.info = info;
	}

	@Override
	public final void run() {
		DefaultChatHandler handler = owner;
	}

}
