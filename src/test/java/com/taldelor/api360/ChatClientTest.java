package com.taldelor.api360;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Looper;

import com.taldelor.api360.chat.EnterRoomManager;
import com.taldelor.api360.config.ConfigSource;
import com.taldelor.api360.config.MiscUtils;
import com.taldelor.api360.executor.HandlerExecutor;
import com.taldelor.api360.message.ChatTargetType;
import com.taldelor.api360.message.HostInfo;
import com.taldelor.api360.message.ImageMessage;
import com.taldelor.api360.message.RichTextMessage;
import com.taldelor.api360.message.RoomTarget;
import com.taldelor.api360.message.StreamMessage;
import com.taldelor.api360.message.TaldelorMessage;
import com.taldelor.api360.message.TextMessage;
import com.taldelor.api360.net.http.AsyncHttpClient;
import com.taldelor.api360.net.http.FormFile;
import com.taldelor.api360.net.http.MultipartBody;
import com.taldelor.api360.net.request.KeyedRequest;
import com.taldelor.api360.net.request.KeywordRequest;
import com.taldelor.stub.ChatService;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;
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
        final List<TaldelorMessage> received = new ArrayList<>();
        List<TaldelorMessage> loaded;

        @Override public void onStatusChanged(int code) { status.add(code); }
        @Override public void onConnectionError(int code) { connection.add(code); }
        @Override public void onResponse(RoomTarget room, int code) { responses.add(room.getId() + ":" + code); }
        @Override public void onMessageReceived(TaldelorMessage message) { received.add(message); }
        @Override public void onSendResult(TaldelorMessage message, int code) { sent.add(code); }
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
        for (ChatApi client : clients) client.logout();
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
        client.connect();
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

    /** An image of a few pixels from u1, as PNG bytes. */
    private static ImageMessage image(com.taldelor.api360.message.ChatTarget to) {
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        ImageMessage message = new ImageMessage("", 0, to, new HostInfo("u1", "u1"));
        message.setImageData(png.toByteArray());
        return message;
    }

    /** The file behind a message's URL, as the client downloads it. */
    private byte[] fetch(int index, String url) throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "fetched");
        List<Integer> downloaded = new ArrayList<>();
        clients.get(index).requestFile(url, file.getPath(), new byte[0], downloaded::add);
        await(() -> downloaded.contains(0));
        return Files.readAllBytes(file.toPath());
    }

    private static String urlOf(TaldelorMessage image) {
        return image.toString().replaceAll(".*downloadUrl=(.*)]", "$1");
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
        record.setDuration(3000);
        clients.get(0).sendMessage(record);
        await(() -> b.received.size() == 2);
        StreamMessage heard = (StreamMessage) b.received.get(1);
        assertEquals(3000, heard.getDuration());
        assertArrayEquals(voice, fetch(1, heard.getUrl()));
        ImageMessage picture = image(WORLD);
        clients.get(0).sendMessage(picture);
        await(() -> b.received.size() == 3);
        assertArrayEquals(picture.getImageData(), fetch(1, urlOf(b.received.get(2))));

        // leaving, then entering another room over the same connection, so the leave is done
        clients.get(1).leaveRoom(WORLD);
        enter(1, b, new RoomTarget(2));
        clients.get(0).sendMessage(text("u1", WORLD, "还在吗"));
        await(() -> a.sent.size() == 4);
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(3, b.received.size());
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
        // an image and a rich text to a target whose name is not set yet
        ImageMessage picture = image(new HostInfo("u2", null));
        RichTextMessage rich = new RichTextMessage("", 0, new HostInfo("u2", null), new HostInfo("u1", "u1"));
        rich.setContent("<b>hi</b>".getBytes("utf-8"));
        clients.get(0).sendMessage(picture);
        clients.get(0).sendMessage(rich);
        await(() -> b.received.size() == 3);
        assertArrayEquals(picture.getImageData(), fetch(1, urlOf(b.received.get(1))));
        assertArrayEquals(rich.getContent(), ((RichTextMessage) b.received.get(2)).getContent());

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

    /** The HTTP client: the service's error status reaches the request, a stalled answer times out, two parts close once. */
    @Test
    public void httpStatusTimeoutAndParts() throws Exception {
        List<Integer> errors = new ArrayList<>();
        KeyedRequest missing = new KeyedRequest("NoSuchCall") {
            @Override public void onError(int status) { errors.add(status); }
        };
        AsyncHttpClient http = new AsyncHttpClient("key1");
        http.setKeyBytes("0123456789abcdef0123456789abcdef".getBytes());
        http.setBaseUrl(service.baseUrl());
        http.enqueueScheduled(missing).get();
        try (ServerSocket stalled = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            http.setBaseUrl("http://127.0.0.1:" + stalled.getLocalPort() + "/");
            http.enqueueScheduled(missing).get(70, TimeUnit.SECONDS);
        }
        await(() -> errors.size() == 2);
        assertEquals("[404, -100]", errors.toString());

        MultipartBody body = new MultipartBody();
        body.parts.add(new FormFile("a", new byte[] {1}));
        body.parts.add(new FormFile("file", new byte[] {2}));
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        body.writeTo(new DataOutputStream(out));
        String text = out.toString("UTF-8"), close = "----------sampleboundaryfD4fH3gL0hK7aI6--\r\n";
        assertEquals(text.length() - close.length(), text.indexOf(close));
    }
}
