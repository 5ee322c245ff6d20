/*
 * Runs a LoginThread against one loopback ServerSocket that serves first as the login server and
 * then as the chat server. setUp reads the login request, answers with a host, a port and KEY,
 * accepts the chat connection the thread then opens, checks its login frame and answers it, so
 * every test starts logged in. Frames the thread sends are read from in, and replies are written
 * to out with the shared helpers from SocketConnectionTest. Whatever the thread passes to its
 * handler is queued in handled and taken in order by next().
 */
package com.taldelor.api360.net.connection;

import static com.taldelor.api360.net.connection.SocketConnectionTest.KEY;
import static com.taldelor.api360.net.connection.SocketConnectionTest.buffer;
import static com.taldelor.api360.net.connection.SocketConnectionTest.des;
import static com.taldelor.api360.net.connection.SocketConnectionTest.writeFrame;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.taldelor.api360.net.ChannelBase;
import com.taldelor.api360.net.Packet;
import com.taldelor.api360.net.PacketType;
import com.taldelor.api360.net.e.holder.ConnectionStatus;
import com.taldelor.api360.net.e.holder.LoginResult;
import com.taldelor.api360.net.e.holder.Wrapper;
import com.taldelor.api360.net.http.AsyncHttpClient;
import com.taldelor.api360.net.login.ClientPlatform;
import com.taldelor.api360.net.packet.EnterRoomRequest;
import com.taldelor.api360.net.packet.EnterRoomResponse;
import com.taldelor.api360.net.packet.RoomMessageNotifyResponse;

import java.io.DataInputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Arrays;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import javax.crypto.Cipher;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** LoginThread against a scripted server: login, replies matched to requests, logout and drop. */
@RunWith(RobolectricTestRunner.class)
public class LoginThreadTest {
    /**
     * Fed only by the handler's handle(), so it keeps the order in which the thread handed packets
     * on.
     */
    private final LinkedBlockingQueue<Packet> handled = new LinkedBlockingQueue<>();
    /**
     * Accepts every packet and ignores connect, send and logout, so the queue sees everything the
     * thread passes up.
     */
    private final ChannelBase handler = new ChannelBase() {
        @Override public boolean accepts(Packet p) { return true; }
        @Override public void logout() { }
        @Override public void handle(Packet p) { handled.add(p); }
        @Override public void connect() { }
        @Override public void send(Packet p) { }
    };
    private ServerSocket server;
    private Socket chat;
    private DataInputStream in;
    private OutputStream out;
    private LoginThread thread;

    @Before
    public void logIn() throws Exception {
        // Port 0 picks a free port, and the backlog of 2 covers the two connections the thread
        // makes: login, then chat.
        server = new ServerSocket(0, 2, InetAddress.getLoopbackAddress());
        // The thread's server setting points at this socket's port, so its first connection
        // arrives here.
        System.setProperty("taldelor.server", "http://127.0.0.1:" + server.getLocalPort());
        thread = new LoginThread(handler, "app", "pkg", ClientPlatform.ANDROID, "u1", new AsyncHttpClient("app"), "1", RuntimeEnvironment.getApplication());
        thread.start();

        Socket login = server.accept();
        // The request's seq sits at index 0 of the returned buffer and is echoed in the reply so
        // the thread can match it.
        ByteBuffer request = readFrame(new DataInputStream(login.getInputStream()), 0x3a98);
        ByteBuffer auth = buffer();
        auth.put((byte) 0).put(Arrays.copyOf("127.0.0.1".getBytes(), 16)).putShort((short) server.getLocalPort()).put(KEY);
        auth.put((byte) 19).put("http://127.0.0.1:1/".getBytes());
        // Sent with mode 0, so unencrypted, and only up to the buffer position rather than the
        // whole 512 bytes.
        writeFrame(login.getOutputStream(), 0, 0x3a99, request.getShort(0), Arrays.copyOf(auth.array(), auth.position()));

        // The second accept is the chat connection the thread opens to the host and port given in
        // the auth body.
        chat = server.accept();
        in = new DataInputStream(chat.getInputStream());
        out = chat.getOutputStream();
        // After the 2-byte seq, the body holds the 32-byte key from the auth reply, then a
        // length-prefixed user string.
        ByteBuffer chatLogin = readFrame(in, 0x3a9a);
        byte[] key = new byte[32];
        chatLogin.position(2);
        chatLogin.get(key);
        assertTrue(Arrays.equals(KEY, key));
        assertEquals("u1:0:app", string(chatLogin));
        reply(15003, chatLogin.getShort(0), new byte[] {0, 2, 'o', 'k'});
        // After the chat login reply the thread sends one more frame; reading it keeps the stream
        // in step for the tests.
        readFrame(in, 15006);
        assertEquals(0, ((LoginResult) next()).getValue());
        assertEquals(":0:app", handler.getAddressSuffix());
    }

    @After
    public void close() throws Exception {
        // The thread is closed before the server, so its sockets go down while the server is still
        // there.
        thread.close(true);
        server.close();
    }

    /** Reads one frame of the given msgId; the buffer holds the seq, then the (decrypted) body. */
    private static ByteBuffer readFrame(DataInputStream in, int msgId) throws Exception {
        // The 7-byte header is mode, length, msgId and seq. Length counts the seq as well, so a
        // length of 10 leaves an 8-byte body.
        byte[] header = new byte[7];
        in.readFully(header);
        ByteBuffer h = ByteBuffer.wrap(header).order(ByteOrder.LITTLE_ENDIAN);
        byte mode = h.get();
        byte[] body = new byte[(h.getShort() & 0xFFFF) - 2];
        assertEquals(msgId, h.getShort() & 0xFFFF);
        in.readFully(body);
        // Only mode-1 bodies are 3DES-encrypted; mode 0 is read as it is.
        if (mode == 1) body = des(Cipher.DECRYPT_MODE, body);
        // Flipped, so the seq is read with getShort(0) and body fields start at index 2.
        return buffer().putShort(h.getShort()).put(body).flip();
    }

    private static String string(ByteBuffer b) {
        // One unsigned length byte, then that many bytes. The buffer's position moves past both.
        byte[] s = new byte[b.get() & 0xFF];
        b.get(s);
        return new String(s);
    }

    /**
     * Every reply goes out as mode 1, encrypted with KEY.
     */
    private void reply(int msgId, int seq, byte[] body) throws Exception {
        writeFrame(out, 1, msgId, seq, des(Cipher.ENCRYPT_MODE, body));
    }

    private Packet next() throws Exception {
        // Waits up to 10 seconds, so a missing packet fails the test instead of hanging it.
        Packet p = handled.poll(10, TimeUnit.SECONDS);
        assertTrue("nothing handed on", p != null);
        return p;
    }

    private EnterRoomRequest enterRoom(long room) {
        // copyPacket gives a fresh request; thread.send frames it onto the chat socket.
        EnterRoomRequest request = (EnterRoomRequest) PacketType.C2U_REQ_ENTER_ROOM_API.copyPacket();
        request.setId(room);
        thread.send(request);
        return request;
    }

    @Test
    public void replyGetsItsRequestAsParent() throws Exception {
        EnterRoomRequest request = enterRoom(42);
        ByteBuffer sent = readFrame(in, 0x3bc4);
        // The seq is kept so the replies below can match or miss it.
        int seq = sent.getShort(0);
        assertEquals(42L, sent.getLong(2));
        // A 0 byte and two longs make the 17 bytes copied below; the rest of the 512-byte buffer
        // is cut off.
        byte[] entered = buffer().put((byte) 0).putLong(42L).putLong(1L).array();
        // a reply to another request kind and one with another seq are dropped
        reply(15303, seq, new byte[9]);
        reply(15301, seq + 1, Arrays.copyOf(entered, 17));
        reply(15301, seq, Arrays.copyOf(entered, 17));
        // a notification has no parent and is handed on as it is
        ByteBuffer note = buffer().putLong(42L).put((byte) 0).put((byte) 0).putLong(0L).putShort((short) 0).putLong(5L);
        reply(0x3bcc, 0, Arrays.copyOf(note.array(), note.position()));

        // The first packet handed on is the matching reply, which shows that the two mismatched
        // replies before it were dropped.
        EnterRoomResponse response = (EnterRoomResponse) next();
        assertSame(request, response.getParent());
        assertEquals(42L, response.getRoomId());
        assertTrue(next() instanceof RoomMessageNotifyResponse);

        // isClosed is already true before the server has answered the logout frame.
        thread.logout();
        assertTrue(thread.isClosed());
        // Answers the logout frame with an empty body under its own seq.
        reply(15005, readFrame(in, 0x3a9c).getShort(0), new byte[0]);
        // One packet comes before the status and is discarded here.
        next();
        assertEquals(0, ((ConnectionStatus) next()).getValue());
    }

    @Test
    public void dropReturnsPendingRequests() throws Exception {
        EnterRoomRequest request = enterRoom(7);
        readFrame(in, 0x3bc4);
        // Closing the server side drops the connection while the enter-room request still has no
        // reply.
        chat.close();
        assertTrue(next() instanceof Wrapper);
        // The pending request itself comes back to the handler, marked with status 5 as checked
        // below.
        assertSame(request, next());
        assertTrue(thread.isClosed());
        assertEquals(5, request.getStatus());
        assertEquals(5, ((ConnectionStatus) next()).getValue());
    }
}
