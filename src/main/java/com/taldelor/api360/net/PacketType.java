/*
 * Registers one prototype Packet per protocol command and finds it again by message id. Each
 * constant's constructor files its prototype into PacketRegistry.tables, a two-level map keyed
 * first by a String built from the prototype's data bytes and then by its message id. findPacket
 * walks the same two levels and returns a copy, so the prototypes themselves are not handed out.
 * Because registration happens in the enum constructors, the tables are filled once, when
 * PacketType is first initialized, which any static call such as findPacket triggers.
 */
package com.taldelor.api360.net;

import com.taldelor.api360.imageloader.Logger;
import com.taldelor.api360.net.connection.LoginThread;
import com.taldelor.api360.net.login.BodyMode;
import com.taldelor.api360.net.packet.AuthResponse;
import com.taldelor.api360.net.packet.ChatLoginRequest;
import com.taldelor.api360.net.packet.ChatLoginResponse;
import com.taldelor.api360.net.packet.ClientOnlineNotifyRequest;
import com.taldelor.api360.net.packet.CustomMessageNotifyResponse;
import com.taldelor.api360.net.packet.EmptyBodyRequest;
import com.taldelor.api360.net.packet.EmptyLongRequest;
import com.taldelor.api360.net.packet.EnterHostRoomRequest;
import com.taldelor.api360.net.packet.EnterHostRoomResponse;
import com.taldelor.api360.net.packet.EnterRoomRequest;
import com.taldelor.api360.net.packet.EnterRoomResponse;
import com.taldelor.api360.net.packet.ForceLogoutResponse;
import com.taldelor.api360.net.packet.LeaveRoomRequest;
import com.taldelor.api360.net.packet.LeaveRoomResponse;
import com.taldelor.api360.net.packet.ListResponse;
import com.taldelor.api360.net.packet.LoginRequest;
import com.taldelor.api360.net.packet.LogoutAckResponse;
import com.taldelor.api360.net.packet.LogoutRequest;
import com.taldelor.api360.net.packet.MessageReceiptNotifyRequest;
import com.taldelor.api360.net.packet.MessageSendRequest;
import com.taldelor.api360.net.packet.NameResponse;
import com.taldelor.api360.net.packet.NotifyListResponse;
import com.taldelor.api360.net.packet.RoomMessageNotifyResponse;
import com.taldelor.api360.net.packet.RoomOnlineNumResponse;
import com.taldelor.api360.net.packet.RoomSendMessageResponse;
import com.taldelor.api360.net.packet.RoomSendVoiceRequest;
import com.taldelor.api360.net.packet.RoomVoiceBeginNotifyResponse;
import com.taldelor.api360.net.packet.RoomVoiceEndNotifyResponse;
import com.taldelor.api360.net.packet.RoomVoiceNotifyResponse;
import com.taldelor.api360.net.packet.ShortMessageNotifyResponse;
import com.taldelor.api360.net.packet.ShortMessageRequest;
import com.taldelor.api360.net.packet.ShortMessageResponse;
import com.taldelor.api360.net.packet.UserListRequest;
import com.taldelor.api360.net.packet.VoiceLoginRequest;
import com.taldelor.api360.net.packet.VoiceLoginResponse;
import com.taldelor.api360.net.packet.VoiceLogoutResponse;
import com.taldelor.api360.net.packet.VoiceRoomNotifyResponse;
import com.taldelor.api360.net.packet.ZeroIntRequest;

import java.util.HashMap;

/**
 * 通讯数据包
 */
@SuppressWarnings({"unused", "rawtypes"})
public enum PacketType {
    /**
     * 语音聊天命令数据包
     * C2L_REQ_LOGIN_API 登陆  （服务器）
     */
    C2L_REQ_LOGIN_API(new LoginRequest(BodyMode.UNECRYPT, LoginThread.defaultCode)),
    L2C_RESP_LOGIN_API(new AuthResponse(BodyMode.UNECRYPT, LoginThread.defaultCode)),
    C2U_REQ_LOGIN_API(new ChatLoginRequest(BodyMode.UNECRYPT, LoginThread.defaultCode)),
    U2C_RESP_LOGIN_API(new ChatLoginResponse(BodyMode.ENCRYPT, LoginThread.defaultCode)),
    C2U_REQ_LOGOUT_API(new LogoutRequest(BodyMode.ENCRYPT, LoginThread.defaultCode)),
    U2C_RESP_LOGOUT_API(new LogoutAckResponse(BodyMode.ENCRYPT, LoginThread.defaultCode)),
    C2U_NOTIFY_CLIENT_ONLINE_API(new ClientOnlineNotifyRequest(BodyMode.UNECRYPT, LoginThread.defaultCode)),
    U2C_SYN_FORCE_LOGOUT_API(new ForceLogoutResponse(BodyMode.ENCRYPT, LoginThread.defaultCode)),
    U2C_NOTIFY_PUSH_MSG_API(new NotifyListResponse(BodyMode.ENCRYPT, LoginThread.defaultCode)),
    C2U_REQ_SHORT_MSG_API(new ShortMessageRequest(BodyMode.ENCRYPT, LoginThread.defaultCode)),
    U2C_RESP_SHORT_MSG_API(new ShortMessageResponse(BodyMode.ENCRYPT, LoginThread.defaultCode)),
    U2C_NOTIFY_SHORT_MSG_API(new ShortMessageNotifyResponse(BodyMode.ENCRYPT, LoginThread.defaultCode)),
    C2U_NOTIFY_MSG_RECEIPT_API(new MessageReceiptNotifyRequest(BodyMode.ENCRYPT, LoginThread.defaultCode)),
    C2U_REQ_ENTER_ROOM_API(new EnterRoomRequest(BodyMode.ENCRYPT, LoginThread.defaultCode)),
    U2C_RESP_ENTER_ROOM_API(new EnterRoomResponse(BodyMode.ENCRYPT, LoginThread.defaultCode)),
    C2U_REQ_ENTER_HOST_ROOM_API(new EnterHostRoomRequest(BodyMode.ENCRYPT, LoginThread.defaultCode)),
    U2C_RESP_ENTER_HOST_ROOM_API(new EnterHostRoomResponse(BodyMode.ENCRYPT, LoginThread.defaultCode)),
    C2U_REQ_LEAVE_ROOM_API(new LeaveRoomRequest(BodyMode.ENCRYPT, LoginThread.defaultCode)),
    U2C_RESP_LEAVE_ROOM_API(new LeaveRoomResponse(BodyMode.ENCRYPT, LoginThread.defaultCode)),
    C2U_REQ_USER_LIST_API(new UserListRequest(BodyMode.ENCRYPT, LoginThread.defaultCode)),
    U2C_RESP_USER_LIST_API(new ListResponse(BodyMode.ENCRYPT, LoginThread.defaultCode)),
    C2U_REQ_ROOM_SENDMSG_API(new MessageSendRequest(BodyMode.ENCRYPT, LoginThread.defaultCode)),
    U2C_RESP_ROOM_SENDMSG_API(new RoomSendMessageResponse(BodyMode.ENCRYPT, LoginThread.defaultCode)),
    U2C_NOTIFY_ROOM_RECVTMSG_API(new RoomMessageNotifyResponse(BodyMode.ENCRYPT, LoginThread.defaultCode)),
    U2C_NOTIFY_ROOM_VOICEBEGIN_API(new RoomVoiceBeginNotifyResponse(BodyMode.ENCRYPT, LoginThread.defaultCode)),
    C2U_REQ_ROOM_SENDVOICE_API(new RoomSendVoiceRequest(BodyMode.ENCRYPT, LoginThread.defaultCode)),
    U2C_NOTIFY_ROOM_RECVVOICE_API(new RoomVoiceNotifyResponse(BodyMode.ENCRYPT, LoginThread.defaultCode)),
    U2C_NOTIFY_ROOM_VOICEEND_API(new RoomVoiceEndNotifyResponse(BodyMode.ENCRYPT, LoginThread.defaultCode)),
    C2U_REQ_GET_ROOM_ONLINE_NUM(new EmptyLongRequest(BodyMode.ENCRYPT, LoginThread.defaultCode)),
    U2C_RESP_GET_ROOM_ONLINE_NUM(new RoomOnlineNumResponse(BodyMode.ENCRYPT, LoginThread.defaultCode)),
    U2C_NOTIFY_CUSTOM_MSG_API(new CustomMessageNotifyResponse(BodyMode.ENCRYPT, LoginThread.defaultCode)),
    U2C_NOTIFY_ROOM_CHANNEL_INFO(new NameResponse(BodyMode.ENCRYPT, LoginThread.defaultCode)),
    U2C_NOTIFY_VOICE_ROOM(new VoiceRoomNotifyResponse(BodyMode.ENCRYPT, LoginThread.defaultCode)),

    /**
     * 语音服务器相关的命令
     */
    C2V_REQ_LOGIN(new VoiceLoginRequest(BodyMode.UNECRYPT, LoginThread.defaultCode)),
    V2C_RESP_LOGIN(new VoiceLoginResponse(BodyMode.ENCRYPT, LoginThread.defaultCode)),
    C2V_REQ_LOGOUT(new ZeroIntRequest(BodyMode.ENCRYPT, LoginThread.defaultCode)),
    V2C_RESP_LOGOUT(new VoiceLogoutResponse(BodyMode.ENCRYPT, LoginThread.defaultCode)),
    C2V_NOTIFY_CLIENT_ONLINE(new EmptyBodyRequest(BodyMode.ENCRYPT, LoginThread.defaultCode));

    // Prototype built in the constant's declaration; every copyPacket() starts from it.
    private Packet packet;

    // Creates the inner map the first time a data key is seen, then maps the prototype's msgId to
    // this constant. new String(byte[]) uses the platform default charset, so a src passed to
    // findPacket must match that decoding. A later constant with the same key and msgId replaces
    // the earlier entry, since HashMap.put overwrites.
    PacketType(Packet packet) {
        this.packet = packet;

        if (getTable(new String(packet.getData())) == null) {
            PacketRegistry.tables.put(new String(packet.getData()), new HashMap());
        }
        getTable(new String(packet.getData())).put(packet.getMsgId(), this);

    }

    // Returns a fresh copy of the prototype registered under src and id, or null when src has no
    // table or id is not in it; the missing entry surfaces as a NullPointerException that the
    // catch turns into null, so callers must check for null. The int id is boxed to Integer,
    // matching the Integer keys boxed from getMsgId() at registration.
    public static Packet findPacket(int id, String src) {
        Logger.log("", "find package id --- > " + id);
        Packet p = null;
        try {
            p = ((PacketType) getTable(src).get(id)).copyPacket();
        } catch (Exception e) {
            Logger.log("", "unkown pack");
            p = null;
        }
        return p;
    }

    // Raw lookup that returns null for an unknown src.
    private static HashMap getTable(String src) {
        return (HashMap) PacketRegistry.tables.get(src);
    }

    // Field-by-field copy through Packet.copy(); reference fields such as buffer and key still
    // point at the prototype's objects, and null comes back if cloning fails.
    public final Packet copyPacket() {
        return this.packet.copy();
    }

}
