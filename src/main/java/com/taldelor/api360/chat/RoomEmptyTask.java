/*
 * Holds a DefaultChatHandler and the RoomOnlineNumResponse it was built with; run copies the
 * handler reference into a local and returns without reading the response.
 */
package com.taldelor.api360.chat;

import com.taldelor.api360.net.packet.RoomOnlineNumResponse;

/**
 * Posted by DefaultChatHandler.handle when a RoomOnlineNumResponse has a count of zero.
 */
final class RoomEmptyTask implements Runnable {
	
	private DefaultChatHandler owner;
	private final RoomOnlineNumResponse info;

	RoomEmptyTask(DefaultChatHandler owner, RoomOnlineNumResponse info) {
		this.owner = owner;
		this.info = info;
	}

	@Override
	public final void run() {
		DefaultChatHandler handler = owner;
	}

}
