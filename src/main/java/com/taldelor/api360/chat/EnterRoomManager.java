/*
 * Turns RoomManager into a client for host rooms: entering a room sends the enter-host-room packet
 * rather than the plain enter-room packet. All traffic goes through a DefaultChatHandler that
 * shares the manager's room table and listener lists.
 */
package com.taldelor.api360.chat;

import com.taldelor.api360.config.ConfigSource;
import com.taldelor.api360.config.Executor;
import com.taldelor.api360.config.MiscUtils;
import com.taldelor.api360.config.RequestExecutor;
import com.taldelor.api360.message.RoomTarget;
import com.taldelor.api360.net.PacketType;
import com.taldelor.api360.net.packet.EnterHostRoomRequest;

public final class EnterRoomManager extends RoomManager {

    public EnterRoomManager(MiscUtils helper, String appId,
            String uid, ConfigSource cfg, Executor handler,
            RequestExecutor requestQueue, Executor statTarget) {
        // Runs the whole RoomManager setup first, so enteredRooms and the four listener lists
        // exist before they are passed to the new connection.
        super(helper, appId, uid, cfg, handler, requestQueue, statTarget);
        // Replaces the superclass connection with a DefaultChatHandler built on the same listener
        // collections, so listeners added to this manager still reach it.
        setConnection(new DefaultChatHandler(helper, this, cfg, enteredRooms, codeListeners,
                responseListeners, resultListeners, notifyListeners,
                requestQueue, handler));
    }

    @Override
    public final void enterRoom(RoomTarget room) {
        EnterHostRoomRequest request = (EnterHostRoomRequest) PacketType.C2U_REQ_ENTER_HOST_ROOM_API
                .copyPacket();

        request.setId(room.getId());

        // The RoomTarget travels as the request's attachment inside a RoomHolder, as in
        // RoomManager's enterRoom and leaveRoom.
        RoomHolder holder = new RoomHolder();
        holder.room = room;
        request.setAttachment(holder);

        connection.send(request);
    }
}
