/*
 * Passes an offline message list result to the base request first, then posts the list and result
 * code to the owner's target executor.
 */
package com.taldelor.api360.chat;

import com.taldelor.api360.net.request.OfflineMsgListRequest;

import java.util.ArrayList;

final class RoomOfflineRequest extends OfflineMsgListRequest {
	
	RoomManager owner;

	RoomOfflineRequest(RoomManager owner) {
		this.owner = owner;
	}

	@Override
	public final void notifyResult(ArrayList al, int result) {
		super.notifyResult(al, result);
		owner.target.execute(new MessagesLoadedTask(this, al, result));
	}

}
