package com.taldelor.stub;

import java.io.DataInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

/**
 * Part of the chat service stand-in (see ChatService): one socket connection, as login server
 * or as chat server. Frames: mode byte (0 plain, 1 3DES with the session key), then
 * little-endian u16 length (body + 2), msgId and seq; replies carry the request's seq.
 */
final class ChatConnection implements Runnable {
    private final ChatService service;
    private final Socket socket;
    private final DataInputStream in;
    private final OutputStream out;
    byte[] key;
    String account;

    ChatConnection(ChatService service, Socket socket, InputStream in) throws Exception {
        this.service = service;
        this.socket = socket;
        this.in = new DataInputStream(in);
        this.out = socket.getOutputStream();
    }

    @Override
    public void run() {
        try {
            byte[] header = new byte[7];
            while (true) {
                in.readFully(header);
                ByteBuffer h = ByteBuffer.wrap(header).order(ByteOrder.LITTLE_ENDIAN);
                int mode = h.get();
                byte[] body = new byte[(h.getShort() & 0xFFFF) - 2];
                int msgId = h.getShort() & 0xFFFF;
                int seq = h.getShort() & 0xFFFF;
                in.readFully(body);
                if (mode == 1) body = ChatService.des(false, key, body);
                if (!handle(msgId, seq, ByteBuffer.wrap(body).order(ByteOrder.LITTLE_ENDIAN))) break;
            }
        } catch (Exception ignored) {
            // the client went away
        } finally {
            service.disconnected(this);
            close();
        }
    }

    /** Returns false once the connection is to be closed. */
    private boolean handle(int msgId, int seq, ByteBuffer b) throws Exception {
        ByteBuffer reply = buffer();
        switch (msgId) {
            case 0x3a98: { // C2L_REQ_LOGIN_API: flag, uid, password, app key, platform, package, version
                b.get();
                String uid = string(b);
                string(b);
                String appKey = string(b);
                int platform = b.get();
                byte[] sessionKey = service.newSession(uid + ":" + platform + ":" + appKey);
                reply.put((byte) 0).put(Arrays.copyOf("127.0.0.1".getBytes(StandardCharsets.UTF_8), 16));
                reply.putShort((short) service.getPort()).put(sessionKey);
                putString(reply, service.baseUrl());
                write(0, 0x3a99, seq, reply);
                return true;
            }
            case 0x3a9a: { // C2U_REQ_LOGIN_API: session key, address, protocol code
                key = new byte[32];
                b.get(key);
                String address = string(b);
                reply.put((byte) (service.login(this, key, address) ? 0 : 1));
                putString(reply, address);
                write(1, 15003, seq, reply);
                return true;
            }
            case 0x3bc4: // C2U_REQ_ENTER_ROOM_API
            case 0x3be7: { // C2U_REQ_ENTER_HOST_ROOM_API: its reply's time is the room id, its extra the member count
                long room = b.getLong();
                int members = service.enter(this, room);
                reply.put((byte) (members > 0 ? 0 : service.hasRoom(room) ? 39 : 33)).putLong(room);
                if (members > 0) reply.putLong(members);
                write(1, msgId == 0x3bc4 ? 15301 : 15336, seq, reply);
                return true;
            }
            case 0x3bc6: { // C2U_REQ_LEAVE_ROOM_API
                long room = b.getLong();
                service.leave(this, room);
                write(1, 15303, seq, reply.put((byte) 0).putLong(room));
                return true;
            }
            case 0x3bca: { // C2U_REQ_ROOM_SENDMSG_API: room, type, u16-prefixed body
                long room = b.getLong();
                int type = b.get();
                byte[] payload = new byte[b.getShort() & 0xFFFF];
                b.get(payload);
                long[] sent = service.roomMessage(this, room, type, payload);
                reply.put((byte) (sent != null ? 0 : service.hasRoom(room) ? 40 : 33)).putLong(room).putLong(sent == null ? 0 : sent[0]);
                if (sent != null) reply.putLong(sent[1] / 1000000);
                write(1, 15307, seq, reply);
                return true;
            }
            case 0x3b60: { // C2U_REQ_SHORT_MSG_API: target address, type, u16-prefixed body
                String target = string(b);
                int type = b.get();
                byte[] payload = new byte[b.getShort() & 0xFFFF];
                b.get(payload);
                long[] sent = service.directMessage(this, target, type, payload);
                reply.put((byte) 0);
                putString(reply, target);
                write(1, 15201, seq, reply.putLong(sent[0]).putLong(sent[1] / 1000000));
                return true;
            }
            case 0x3a9c: // C2U_REQ_LOGOUT_API: answered, then closed
                write(1, 15005, seq, reply);
                return false;
            default: // C2U_NOTIFY_CLIENT_ONLINE_API, C2U_NOTIFY_MSG_RECEIPT_API and the rest are taken
                return true;
        }
    }

    /** U2C_NOTIFY_ROOM_RECVTMSG_API: room, type, sender address, time (us), body, message id. */
    void roomNotify(long room, int type, String sender, long time, byte[] payload, long id) {
        ByteBuffer b = buffer().putLong(room).put((byte) type);
        putString(b, sender);
        b.putLong(time).putShort((short) payload.length).put(payload).putLong(id);
        write(1, 0x3bcc, 0, b);
    }

    /** U2C_NOTIFY_SHORT_MSG_API: sender address, sender name, type, time (us), body, message id. */
    void directNotify(String sender, int type, long time, byte[] payload, long id) {
        ByteBuffer b = buffer();
        putString(b, sender);
        putString(b, sender.split(":")[0]);
        b.put((byte) type).putLong(time).putShort((short) payload.length).put(payload).putLong(id);
        write(1, 15202, 0, b);
    }

    /** U2C_SYN_FORCE_LOGOUT_API, then closed: the account logged in on another connection. */
    void kick() {
        ByteBuffer b = buffer();
        putString(b, "logged in elsewhere");
        write(1, 15100, 0, b);
        close();
    }

    synchronized void write(int mode, int msgId, int seq, ByteBuffer body) {
        try {
            byte[] data = Arrays.copyOf(body.array(), body.position());
            if (mode == 1) data = ChatService.des(true, key, data);
            ByteBuffer frame = ByteBuffer.allocate(data.length + 7).order(ByteOrder.LITTLE_ENDIAN);
            frame.put((byte) mode).putShort((short) (data.length + 2)).putShort((short) msgId).putShort((short) seq).put(data);
            out.write(frame.array());
            out.flush();
        } catch (Exception e) {
            close();
        }
    }

    void close() {
        try {
            socket.close();
        } catch (Exception ignored) {
        }
    }

    private static ByteBuffer buffer() {
        return ByteBuffer.allocate(70000).order(ByteOrder.LITTLE_ENDIAN);
    }

    private static String string(ByteBuffer b) {
        byte[] s = new byte[b.get() & 0xFF];
        b.get(s);
        return new String(s, StandardCharsets.UTF_8);
    }

    private static void putString(ByteBuffer b, String s) {
        byte[] bytes = s.getBytes(StandardCharsets.UTF_8);
        b.put((byte) bytes.length).put(bytes);
    }
}
