package com.taldelor.api360;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.os.Looper;

import com.taldelor.api360.chat.EnterRoomManager;
import com.taldelor.api360.config.ConfigSource;
import com.taldelor.api360.config.MiscUtils;
import com.taldelor.api360.executor.HandlerExecutor;
import com.taldelor.api360.message.ChatTargetType;
import com.taldelor.api360.message.HostInfo;
import com.taldelor.api360.message.Message2;
import com.taldelor.api360.message.RoomTarget;
import com.taldelor.api360.message.StreamMessage;
import com.taldelor.api360.message.TextMessage;
import com.taldelor.api360.net.http.AsyncHttpClient;
import com.taldelor.api360.net.request.KeywordRequest;
import com.taldelor.stub.ChatService;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Clients made by TaldelorApi.createClient, as the chat SDK makes them, against the chat service stand-in. */
@RunWith(RobolectricTestRunner.class)
public class ChatClientTest {
    static final RoomTarget WORLD = new RoomTarget(1);

    /** Records what a client's listeners are told. */
    static final class Listener implements CodeListener, ResponseListener, ResultListener {
        final List<Integer> status = new ArrayList<>(), connection = new ArrayList<>(), sent = new ArrayList<>();
        final List<String> responses = new ArrayList<>();
        final List<Message2> received = new ArrayList<>();
        List<Message2> loaded;

        @Override public void onStatusChanged(int code) { status.add(code); }
        @Override public void onConnectionError(int code) { connection.add(code); }
        @Override public void onResponse(RoomTarget room, int code) { responses.add(room.getId() + ":" + code); }
        @Override public void onMessageReceived(Message2 message) { received.add(message); }
        @Override public void onSendResult(Message2 message, int code) { sent.add(code); }
        @Override public void onMessagesLoaded(List messages, int code) { loaded = code == 0 ? messages : null; }
    }

    private ChatService service;
    private final List<ChatApi> clients = new ArrayList<>();
    private final Bundle settings = new Bundle();

    @Before
    public void startService() throws Exception {
        service = new ChatService(0).start();
        System.setProperty("taldelor.server", "http://127.0.0.1:" + service.getPort());
        settings.putString("taldelor.app.appkey", "key1");
        TaldelorApi.getInstance().init(RuntimeEnvironment.getApplication(), settings);
    }

    @After
    public void stopService() throws Exception {
        for (ChatApi client : clients) client.open();
        service.stop();
    }

    static void await(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) return;
            Thread.sleep(20);
        }
        throw new AssertionError("timed out");
    }

    private Listener connect(String uid) throws Exception {
        return connect(TaldelorApi.getInstance().createClient(uid));
    }

    private Listener connect(ChatApi client) throws Exception {
        Listener listener = new Listener();
        client.addCodeListener(listener);
        client.addResultListener(listener);
        client.addResponseListener(listener);
        client.close();
        clients.add(client);
        await(() -> listener.status.contains(0));
        return listener;
    }

    private void enter(int index, Listener listener, RoomTarget room) throws Exception {
        clients.get(index).enterRoom(room);
        await(() -> listener.responses.contains(room.getId() + ":0"));
    }

    private static TextMessage text(String from, com.taldelor.api360.message.ChatTarget to, String text) {
        TextMessage message = new TextMessage("", System.currentTimeMillis() / 1000, to, new HostInfo(from, from));
        message.setText(text);
        return message;
    }

    @Test
    public void roomTextAndVoiceReachTheOtherMemberUntilItLeaves() throws Exception {
        Listener a = connect("u1"), b = connect("u2");
        enter(0, a, WORLD);
        enter(1, b, WORLD);
        // the keyword list from GetKeyword is in place once the login has fetched it
        await(() -> KeywordRequest.filterText(RuntimeEnvironment.getApplication(), text("u1", WORLD, "外挂")).equals("***"));

        clients.get(0).sendMessage(text("u1", WORLD, "买外挂找我"));
        await(() -> b.received.size() == 1 && a.sent.size() == 1);
        TextMessage got = (TextMessage) b.received.get(0);
        assertEquals("买***找我", got.getText());
        assertEquals("u1", got.getSender().getId());
        assertEquals(1, ((RoomTarget) got.getTarget()).getId());
        assertEquals(0, (int) a.sent.get(0));

        byte[] voice = "#!AMR\n voice frames \u0001\u0002".getBytes("utf-8");
        StreamMessage record = new StreamMessage("", 0, WORLD, new HostInfo("u1", "u1"));
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        stream.write(voice);
        record.setStream(stream);
        record.setTimestamp(3000);
        clients.get(0).sendMessage(record);
        await(() -> b.received.size() == 2);
        StreamMessage heard = (StreamMessage) b.received.get(1);
        assertEquals(3000, heard.getTimestamp());
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "voice.amr");
        List<Integer> downloaded = new ArrayList<>();
        clients.get(1).requestFile(heard.getUrl(), file.getPath(), new byte[0], downloaded::add);
        await(() -> downloaded.contains(0));
        assertArrayEquals(voice, Files.readAllBytes(file.toPath()));

        // leaving, then entering another room over the same connection, so the leave is done
        clients.get(1).leaveRoom(WORLD);
        enter(1, b, new RoomTarget(2));
        clients.get(0).sendMessage(text("u1", WORLD, "还在吗"));
        await(() -> a.sent.size() == 3);
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, b.received.size());
    }

    @Test
    public void directMessagesReachOnlineAndOfflineUsers() throws Exception {
        Listener a = connect("u1"), b = connect("u2");
        clients.get(0).sendMessage(text("u1", new HostInfo("u2", null), "你好"));
        clients.get(0).sendMessage(text("u1", new HostInfo("u3", null), "在线吗"));
        await(() -> b.received.size() == 1 && a.sent.size() == 2);
        assertEquals("你好", ((TextMessage) b.received.get(0)).getText());
        assertEquals("u1", b.received.get(0).getSender().getId());
        assertEquals("[0, 0]", a.sent.toString());

        Listener c = connect("u3");
        clients.get(2).fetchOfflineMessages(ChatTargetType.TALDELOR_USER);
        await(() -> c.loaded != null);
        assertEquals(1, c.loaded.size());
        TextMessage kept = (TextMessage) c.loaded.get(0);
        assertEquals("在线吗", kept.getText());
        assertEquals("u1", kept.getSender().getId());

        // the same user logging in again elsewhere kicks the first connection
        connect("u2");
        await(() -> b.connection.contains(303));
    }

    /** EnterRoomManager, built as createClient builds its client: a host room is entered and its texts reach it; an unknown one is refused. */
    @Test
    public void hostRoomIsEnteredAndAnUnknownOneRefused() throws Exception {
        Listener a = connect("u1");
        HandlerExecutor handler = new HandlerExecutor(Looper.getMainLooper());
        Listener host = connect(new EnterRoomManager(new MiscUtils(RuntimeEnvironment.getApplication()), "key1", "u2",
                new ConfigSource(settings), handler, new AsyncHttpClient("key1"), handler));
        enter(0, a, WORLD);
        enter(1, host, WORLD);
        clients.get(0).sendMessage(text("u1", WORLD, "主播好"));
        await(() -> host.received.size() == 1);
        assertEquals("主播好", ((TextMessage) host.received.get(0)).getText());

        clients.get(1).enterRoom(new RoomTarget(999));
        await(() -> host.responses.contains("999:400"));
    }
}
