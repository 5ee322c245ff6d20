/*
 * Turns a NotifyListResponse into a HostInfo from its first name and an optional RoomTarget from
 * its second id, once per entry in the ChatHandler's notifyListeners, all under that list's lock.
 */
package com.taldelor.api360.chat;

import com.taldelor.api360.message.HostInfo;
import com.taldelor.api360.message.RoomTarget;
import com.taldelor.api360.net.packet.NotifyListResponse;

final class NoticeTask implements Runnable {
	
	private ChatHandler owner;
	private final NotifyListResponse source;

	NoticeTask(ChatHandler owner, NotifyListResponse source) {
		this.owner = owner;
		this.source = source;
	}

	@Override
	public final void run() {
		synchronized(owner.notifyListeners) {
			// Id is the first name up to its first colon, e.g. "42:abc" gives "42".
			String[] parts = source.getNames()[0].split(":");
			String id;
			try {
				id = parts[0];
			} catch(Exception e) {
				// Reached when the name is only colons, since split then returns an empty array.
				// The whole name is used.
				id = source.getNames()[0];
			}
			for(Object target : owner.notifyListeners) {
				try {
					owner.manager.getAppId();
					owner.manager.ensureReady();
					// For a first name "7:x" and a second id of 9 this builds HostInfo("7", "7:x")
					// and RoomTarget(9); with fewer than two ids the read below throws and is
					// logged for each entry.
					HostInfo info = new HostInfo(id, source.getNames()[0]);
					source.getIds();
					// A second id of 0 means no target.
					RoomTarget dest = source.getIds()[1] == 0L ? null : new RoomTarget(source.getIds()[1]);
					source.getIds();
				} catch(Exception e) {
					e.printStackTrace();
				}
			}
		}
	}

}
