/*
 * Checks SocketConnection's wire format against a raw peer socket: each test has a
 * SocketConnection connected to a loopback ServerSocket and the accepted peer. Requests are
 * encoded and sent by the connection, then read and decrypted by hand; responses are written by
 * hand and taken back through takePacket and decrypt. KEY, des, buffer and writeFrame are
 * package-visible so LoginThreadTest builds its frames the same way.
 */
package com.taldelor.api360.net.connection;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.taldelor.api360.net.Packet;
import com.taldelor.api360.net.PacketType;
import com.taldelor.api360.net.login.MessageType;
import com.taldelor.api360.net.packet.MessageSendRequest;
import com.taldelor.api360.net.packet.RoomMessageNotifyResponse;
import com.taldelor.api360.net.packet.ShortMessageRequest;

import java.io.DataInputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Arrays;
import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Frames and 3DES bodies as SocketConnection and the packet classes put them on the wire. */
@RunWith(RobolectricTestRunner.class)
public class SocketConnectionTest {
    /**
     * 32 bytes, but des keys DESede with only the first 24.
     */
    static final byte[] KEY = "0123456789abcdef0123456789abcdef".getBytes();

    private ServerSocket server;
    private Socket peer;
    private SocketConnection connection;

    @Before
    public void connect() throws Exception {
        // Backlog 1 is enough for the single connection made in setUp.
        server = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
        connection = new SocketConnection();
        connection.connect("127.0.0.1", server.getLocalPort());
        // accept picks up the connection that connect made just before.
        peer = server.accept();
    }

    @After
    public void close() throws Exception {
        connection.disconnect();
        peer.close();
        server.close();
    }

    /**
     * Uses the provider's default DESede mode and padding, the same on both sides of each test.
     */
    static byte[] des(int mode, byte[] data) throws Exception {
        Cipher cipher = Cipher.getInstance("DESede");
        cipher.init(mode, new SecretKeySpec(Arrays.copyOf(KEY, 24), "DESede"));
        return cipher.doFinal(data);
    }

    /**
     * Little-endian like the wire format; callers copy only up to the position, since 512 is just
     * an upper bound.
     */
    static ByteBuffer buffer() {
        return ByteBuffer.allocate(512).order(ByteOrder.LITTLE_ENDIAN);
    }

    /** Writes one frame: mode, length (body + 2), msgId, seq, body. */
    static void writeFrame(OutputStream out, int mode, int msgId, int seq, byte[] body) throws Exception {
        ByteBuffer frame = buffer();
        // The length field is body.length + 2 because it also counts the 2-byte seq that precedes
        // the body.
        frame.put((byte) mode).putShort((short) (body.length + 2)).putShort((short) msgId).putShort((short) seq).put(body);
        out.write(frame.array(), 0, frame.position());
        out.flush();
    }

    @Test
    public void requestGoesOutAsEncryptedFrame() throws Exception {
        MessageSendRequest request = (MessageSendRequest) PacketType.C2U_REQ_ROOM_SENDMSG_API.copyPacket();
        request.setFields(42L, MessageType.EMT_TEXT, "hi".getBytes("utf-8"), new byte[] {9});
        request.setKey(KEY);
        // 513 exercises both bytes of the little-endian seq field.
        request.setSeq(513);
        connection.sendPacket(request);

        DataInputStream in = new DataInputStream(peer.getInputStream());
        byte[] header = new byte[7];
        in.readFully(header);
        ByteBuffer h = ByteBuffer.wrap(header).order(ByteOrder.LITTLE_ENDIAN);
        assertEquals(1, h.get());
        // Subtracting 2 removes the seq, which the length field also counts.
        byte[] body = new byte[(h.getShort() & 0xFFFF) - 2];
        assertEquals(0x3bca, h.getShort() & 0xFFFF);
        assertEquals(513, h.getShort());
        in.readFully(body);
        ByteBuffer plain = ByteBuffer.wrap(des(Cipher.DECRYPT_MODE, body)).order(ByteOrder.LITTLE_ENDIAN);
        assertEquals(42L, plain.getLong());
        // extra data turns the type into its mixed variant, with both parts length-prefixed
        assertEquals(MessageType.EMT_MIX_TEXT.ordinal(), plain.get());
        // The two length-prefixed parts together: 2 + 2 bytes for "hi" and 2 + 1 bytes for the
        // data give 7.
        assertEquals(4 + 2 + 1, plain.getShort());
        assertEquals(2, plain.getShort());
        assertEquals('h', plain.get());
        assertEquals('i', plain.get());
        assertEquals(1, plain.getShort());
        assertEquals(9, plain.get());
        // Nothing follows the data part.
        assertEquals(0, plain.remaining());
    }

    /** A type with no mixed variant keeps its place when extra data goes with it; the room voice request encodes. */
    @Test
    public void otherTypesAndTheVoiceRequestEncode() throws Exception {
        MessageSendRequest room = (MessageSendRequest) PacketType.C2U_REQ_ROOM_SENDMSG_API.copyPacket();
        ShortMessageRequest direct = (ShortMessageRequest) PacketType.C2U_REQ_SHORT_MSG_API.copyPacket();
        Packet voice = PacketType.C2U_REQ_ROOM_SENDVOICE_API.copyPacket();
        room.setFields(42L, MessageType.EMT_MIX_TEXT, new byte[1], new byte[] {9});
        direct.setFields("u2", MessageType.UNKOWN, new byte[1], new byte[] {9});
        for (Packet p : new Packet[] {room, direct, voice}) p.setKey(KEY);
        // Index 8 is the type byte, right after the 8-byte room id.
        assertEquals(MessageType.EMT_MIX_TEXT.ordinal(), des(Cipher.DECRYPT_MODE, room.encode())[8]);
        // Index 3 is the type byte, after the one-byte length and the two bytes of "u2".
        assertEquals(MessageType.UNKOWN.ordinal(), des(Cipher.DECRYPT_MODE, direct.encode())[3]);
        // A voice request with no fields set encodes to 10 zero bytes.
        assertArrayEquals(new byte[10], des(Cipher.DECRYPT_MODE, voice.encode()));
    }

    @Test
    public void responseIsReadAndDecrypted() throws Exception {
        byte[] sender = "u2:0:key".getBytes("utf-8");
        ByteBuffer body = buffer();
        // Room id, type byte, length-prefixed sender address, then time, a short-prefixed payload
        // and the message id.
        body.putLong(42L).put((byte) MessageType.EMT_TEXT.ordinal()).put((byte) sender.length).put(sender);
        body.putLong(1500000000000000L).putShort((short) 3).put("abc".getBytes("utf-8")).putLong(77L);
        writeFrame(peer.getOutputStream(), 1, 0x3bcc, 9, des(Cipher.ENCRYPT_MODE, Arrays.copyOf(body.array(), body.position())));

        // takePacket gives the packet with its seq but no key; the key has to be set before
        // decrypt.
        Packet packet = connection.takePacket();
        assertTrue(packet instanceof RoomMessageNotifyResponse);
        assertEquals(9, packet.getSeq());
        packet.setKey(KEY);
        RoomMessageNotifyResponse response = (RoomMessageNotifyResponse) packet.decrypt();
        assertEquals(0, response.getStatus());
        assertEquals(42L, response.getRoomId());
        assertEquals(MessageType.EMT_TEXT, response.getType());
        // The sender is the part of the address before the first colon.
        assertEquals("u2", response.getSender());
        assertEquals("u2:0:key", response.getSenderAddress());
        // The wire value 1500000000000000 is read back as 1500000000, so the time is divided by
        // 1,000,000.
        assertEquals(1500000000L, response.getTime());
        assertArrayEquals("abc".getBytes("utf-8"), response.getPayload());
        assertEquals(77L, response.getMessageId());
    }

    @Test
    public void unknownPacketIsSkippedAndWrongKeyFails() throws Exception {
        // The unknown msgId 0x7777 makes the first takePacket return null, and its 3 body bytes
        // are consumed so the next frame parses.
        writeFrame(peer.getOutputStream(), 1, 0x7777, 1, new byte[3]);
        writeFrame(peer.getOutputStream(), 1, 15005, 2, des(Cipher.ENCRYPT_MODE, new byte[30]));
        assertNull(connection.takePacket());
        Packet packet = connection.takePacket();
        // A different key makes the decrypt fail, which shows up as status 3 instead of an
        // exception.
        packet.setKey("another-key-of-twenty-four-bytes".getBytes());
        packet.decrypt();
        assertEquals(3, packet.getStatus());
    }
}
