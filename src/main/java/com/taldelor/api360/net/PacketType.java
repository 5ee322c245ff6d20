package com.taldelor.api360.net;

import com.taldelor.api360.imageloader.Logger;
import com.taldelor.api360.net.connection.LoginThread;
import com.taldelor.api360.net.login.Connection;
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
    C2L_REQ_LOGIN_API(new LoginRequest(Connection.UNECRYPT, LoginThread.defaultCode)),
    L2C_RESP_LOGIN_API(new AuthResponse(Connection.UNECRYPT, LoginThread.defaultCode)),
    C2U_REQ_LOGIN_API(new ChatLoginRequest(Connection.UNECRYPT, LoginThread.defaultCode)),
    U2C_RESP_LOGIN_API(new ChatLoginResponse(Connection.ENCRYPT, LoginThread.defaultCode)),
    C2U_REQ_LOGOUT_API(new LogoutRequest(Connection.ENCRYPT, LoginThread.defaultCode)),
    U2C_RESP_LOGOUT_API(new LogoutAckResponse(Connection.ENCRYPT, LoginThread.defaultCode)),
    C2U_NOTIFY_CLIENT_ONLINE_API(new ClientOnlineNotifyRequest(Connection.UNECRYPT, LoginThread.defaultCode)),
    U2C_SYN_FORCE_LOGOUT_API(new ForceLogoutResponse(Connection.ENCRYPT, LoginThread.defaultCode)),
    U2C_NOTIFY_PUSH_MSG_API(new NotifyListResponse(Connection.ENCRYPT, LoginThread.defaultCode)),
    C2U_REQ_SHORT_MSG_API(new ShortMessageRequest(Connection.ENCRYPT, LoginThread.defaultCode)),
    U2C_RESP_SHORT_MSG_API(new ShortMessageResponse(Connection.ENCRYPT, LoginThread.defaultCode)),
    U2C_NOTIFY_SHORT_MSG_API(new ShortMessageNotifyResponse(Connection.ENCRYPT, LoginThread.defaultCode)),
    C2U_NOTIFY_MSG_RECEIPT_API(new MessageReceiptNotifyRequest(Connection.ENCRYPT, LoginThread.defaultCode)),
    C2U_REQ_ENTER_ROOM_API(new EnterRoomRequest(Connection.ENCRYPT, LoginThread.defaultCode)),
    U2C_RESP_ENTER_ROOM_API(new EnterRoomResponse(Connection.ENCRYPT, LoginThread.defaultCode)),
    C2U_REQ_ENTER_HOST_ROOM_API(new EnterHostRoomRequest(Connection.ENCRYPT, LoginThread.defaultCode)),
    U2C_RESP_ENTER_HOST_ROOM_API(new EnterHostRoomResponse(Connection.ENCRYPT, LoginThread.defaultCode)),
    C2U_REQ_LEAVE_ROOM_API(new LeaveRoomRequest(Connection.ENCRYPT, LoginThread.defaultCode)),
    U2C_RESP_LEAVE_ROOM_API(new LeaveRoomResponse(Connection.ENCRYPT, LoginThread.defaultCode)),
    C2U_REQ_USER_LIST_API(new UserListRequest(Connection.ENCRYPT, LoginThread.defaultCode)),
    U2C_RESP_USER_LIST_API(new ListResponse(Connection.ENCRYPT, LoginThread.defaultCode)),
    C2U_REQ_ROOM_SENDMSG_API(new MessageSendRequest(Connection.ENCRYPT, LoginThread.defaultCode)),
    U2C_RESP_ROOM_SENDMSG_API(new RoomSendMessageResponse(Connection.ENCRYPT, LoginThread.defaultCode)),
    U2C_NOTIFY_ROOM_RECVTMSG_API(new RoomMessageNotifyResponse(Connection.ENCRYPT, LoginThread.defaultCode)),
    U2C_NOTIFY_ROOM_VOICEBEGIN_API(new RoomVoiceBeginNotifyResponse(Connection.ENCRYPT, LoginThread.defaultCode)),
    C2U_REQ_ROOM_SENDVOICE_API(new RoomSendVoiceRequest(Connection.ENCRYPT, LoginThread.defaultCode)),
    U2C_NOTIFY_ROOM_RECVVOICE_API(new RoomVoiceNotifyResponse(Connection.ENCRYPT, LoginThread.defaultCode)),
    U2C_NOTIFY_ROOM_VOICEEND_API(new RoomVoiceEndNotifyResponse(Connection.ENCRYPT, LoginThread.defaultCode)),
    C2U_REQ_GET_ROOM_ONLINE_NUM(new EmptyLongRequest(Connection.ENCRYPT, LoginThread.defaultCode)),
    U2C_RESP_GET_ROOM_ONLINE_NUM(new RoomOnlineNumResponse(Connection.ENCRYPT, LoginThread.defaultCode)),
    U2C_NOTIFY_CUSTOM_MSG_API(new CustomMessageNotifyResponse(Connection.ENCRYPT, LoginThread.defaultCode)),
    U2C_NOTIFY_ROOM_CHANNEL_INFO(new NameResponse(Connection.ENCRYPT, LoginThread.defaultCode)),
    U2C_NOTIFY_VOICE_ROOM(new VoiceRoomNotifyResponse(Connection.ENCRYPT, LoginThread.defaultCode)),

    /**
     * 语音服务器相关的命令
     */
    C2V_REQ_LOGIN(new VoiceLoginRequest(Connection.UNECRYPT, LoginThread.defaultCode)),
    V2C_RESP_LOGIN(new VoiceLoginResponse(Connection.ENCRYPT, LoginThread.defaultCode)),
    C2V_REQ_LOGOUT(new ZeroIntRequest(Connection.ENCRYPT, LoginThread.defaultCode)),
    V2C_RESP_LOGOUT(new VoiceLogoutResponse(Connection.ENCRYPT, LoginThread.defaultCode)),
    C2V_NOTIFY_CLIENT_ONLINE(new EmptyBodyRequest(Connection.ENCRYPT, LoginThread.defaultCode));

    private Packet packet;

    PacketType(Packet packet) {
        this.packet = packet;

        if (getTable(new String(packet.getData())) == null) {
            PacketRegistry.tables.put(new String(packet.getData()), new HashMap());
        }
        getTable(new String(packet.getData())).put(packet.getMsgId(), this);

    }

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

    private static HashMap getTable(String src) {
        return (HashMap) PacketRegistry.tables.get(src);
    }

    public final Packet copyPacket() {
        return this.packet.copy();
    }

}
