package com.taldelor.api360.chat;

import android.text.TextUtils;

import com.taldelor.api360.config.ConfigSource;
import com.taldelor.api360.config.Executor;
import com.taldelor.api360.config.MiscUtils;
import com.taldelor.api360.config.RequestExecutor;
import com.taldelor.api360.net.Packet;
import com.taldelor.api360.net.packet.CustomMessageNotifyResponse;
import com.taldelor.api360.net.packet.EnterHostRoomRequest;
import com.taldelor.api360.net.packet.EnterHostRoomResponse;
import com.taldelor.api360.net.packet.NameResponse;
import com.taldelor.api360.net.packet.RoomOnlineNumResponse;

import java.util.ArrayList;
import java.util.Hashtable;

import org.json.JSONObject;

public final class DefaultChatHandler extends ChatHandler {

	public DefaultChatHandler(MiscUtils context, RoomManager manager,
			ConfigSource source, Hashtable enteredRooms, ArrayList codeListeners,
			ArrayList responseListeners, ArrayList resultListeners, ArrayList notifyListeners,
			RequestExecutor requestExecutor, Executor dispatcher) {
		super(context, manager, source, enteredRooms, codeListeners, responseListeners,
				resultListeners, notifyListeners, requestExecutor, dispatcher);
	}

	@Override
	public final void handle(Packet packet) {
		// Base handling runs before any listener task is queued.
		super.handle(packet);
		int err;
		// Types are tested in this order and a packet takes only the first matching branch.
		if(!(packet instanceof NameResponse)) {
			// EnterHostRoomRequest always reports 304.
			if(packet instanceof EnterHostRoomRequest) {
				dispatcher.execute(new EnterHostRoomFailedTask(this, packet));
			} else if(packet instanceof EnterHostRoomResponse) {
				EnterHostRoomResponse response = (EnterHostRoomResponse) packet;
				RoomHolder holder = (RoomHolder) response.getParent().getAttachment();
				// With status 0, the mapped code decides whether the room key is kept or
				// dropped. Otherwise the holder's room id is removed and listeners get 304.
				if(packet.getStatus() == 0) {
					err = mapErrorCode(response.getCode());
					if(err == 0) {
						synchronized(enteredRooms) {
							// An existing entry for this room is kept. Only a missing key is
							// filled.
							if(enteredRooms.get(response.getRoomId()) == null) {
								enteredRooms.put(response.getRoomId(), holder);
							}
						}
					} else {
						synchronized(enteredRooms) {
							enteredRooms.remove(response.getRoomId());
						}
					}
				} else {
					synchronized(enteredRooms) {
						// Removed by the holder's room id, not by the response's room id as on the other path.
						enteredRooms.remove(holder.room.getId());
					}
					err = 304;
				}
				// Listeners are notified on every EnterHostRoomResponse path.
				dispatcher.execute(new EnterHostRoomResultTask(this, holder, response, err));
			} else {
				if(packet instanceof RoomOnlineNumResponse) {
					RoomOnlineNumResponse response2 = (RoomOnlineNumResponse) packet;
					if(response2.getCount() == 0) {
						dispatcher.execute(new RoomEmptyTask(this, response2));
					}
				} else if(packet instanceof CustomMessageNotifyResponse) {
					// Malformed content JSON or a missing key throws JSONException, which is
					// printed, and the packet posts nothing.
					try {
						CustomMessageNotifyResponse customMessage = (CustomMessageNotifyResponse) packet;
						// Only kind 1 is handled. subType picks the task: 0 reads state, 1
						// message, 2 heart count, 3 leave. Other values post nothing.
						if(customMessage.getKind() == 1) {
							long subType = customMessage.getSubType();
							if(subType == 0L) {
								JSONObject jo = new JSONObject(customMessage.getContent());
								// State values other than 0 and 1 post nothing.
								switch(jo.getInt("state")) {
								case 0:
									dispatcher.execute(new RoomTask(this));
									break;
								case 1:
									long hostId = jo.getLong("hostId");
									long appId = jo.getLong("appId");
									String name = jo.getString("hostNickname");
									dispatcher.execute(new RoomJoinTask(this, appId, name, hostId));
									break;
								}
							} else if(subType == 1L) {
								JSONObject jo = new JSONObject(customMessage.getContent());
								dispatcher.execute(new RoomMessageTask(this, customMessage, jo));
							} else if(subType == 3L) {
								dispatcher.execute(new RoomLeaveTask(this, customMessage));
							} else if(subType == 2L) {
								JSONObject jo = new JSONObject(customMessage.getContent());
								long hostId = jo.getLong("hostId");
								long appId = jo.getLong("appId");
								long heartCount = jo.getLong("heartCount");
								dispatcher.execute(new HeartCountTask(this, appId, hostId, heartCount));
							}
						}
					} catch(Exception e) {
						e.printStackTrace();
					}
				}
			}
		} else if(!TextUtils.isEmpty(((NameResponse) packet).getName())) {
		}
	}

}
