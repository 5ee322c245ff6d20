/*
 * Drives ChatManager end to end against a ChatService on a free local port. setUp starts the
 * service, points the library at it, initialises SdkController with a Robolectric activity and
 * logs in, waiting until the world room has been entered over the socket. otherUser builds a
 * second client through TaldelorApi that joins the same room and collects what it receives in
 * received. Tests then send and receive through both sides, polling with until because delivery is
 * asynchronous. tearDown must end the chat before stopping the service.
 */
package com.taldelor.qihoo.chat;

import static com.lorranor.luan2.StartApp.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.lorranor.luan2.StartApp;
import com.taldelor.api360.ChatApi;
import com.taldelor.api360.ResponseListener;
import com.taldelor.api360.ResultListener;
import com.taldelor.api360.TaldelorApi;
import com.taldelor.api360.config.MiscUtils;
import com.taldelor.api360.imageloader.FileCache;
import com.taldelor.api360.imageloader.StringUtils;
import com.taldelor.api360.message.HostInfo;
import com.taldelor.api360.message.TaldelorMessage;
import com.taldelor.api360.message.RoomTarget;
import com.taldelor.api360.message.StreamMessage;
import com.taldelor.api360.message.TextMessage;
import com.taldelor.api360.net.login.MessageType;
import com.taldelor.qihoo.SdkController;
import com.taldelor.qihoo.model.AdScope;
import com.taldelor.qihoo.model.ChatMessage;
import com.taldelor.qihoo.model.MessageState;
import com.taldelor.qihoo.model.RoomType;
import com.taldelor.stub.ChatService;

import java.io.ByteArrayOutputStream;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The chat logic against the chat service stand-in, through the ChatManager that SdkController
 * creates, with a second user made the way the library makes clients.
 */
@RunWith(RobolectricTestRunner.class)
public class ChatManagerTest {
    private ChatService service;

    private ChatManager chat;
    private String uid;
    private final List<TaldelorMessage> received = new CopyOnWriteArrayList<>();
    private final List<Long> entered = new CopyOnWriteArrayList<>();

    @Before
    public void setUp() throws Exception {
        // Port 0 lets the service take a free port, which is then read back for the server
        // property.
        service = new ChatService(0).start();
        System.setProperty("taldelor.server", "http://127.0.0.1:" + service.getPort());
        StartApp.freshChat();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        SdkController.getInstance().init(activity);
        chat = login("token");
        uid = chat.getUserId();
    }

    /** Ends every connection while this test's application is still there to hear of it. */
    @After
    public void tearDown() throws Exception {
        // The chat is ended before the service stops.
        StartApp.endChat();
        service.stop();
    }

    /**
     * Opens a private field by reflection; used to reach the ChatManager that SdkController keeps.
     */
    private static Field field(Class<?> owner, String name) throws Exception {
        Field field = owner.getDeclaredField(name);
        field.setAccessible(true);
        return field;
    }

    /** SdkController.login, then waits for the world room to be entered over the socket. */
    private ChatManager login(String token) throws Exception {
        entered.clear();
        SdkController.getInstance().login(token);
        ChatManager session = (ChatManager) field(SdkController.class, "chatManager").get(SdkController.getInstance());
        // The client exists only some time after login, so the listener is added inside the wait,
        // once, as soon as it appears.
        until(() -> {
            if (session.getClient() == null)
                return false;
            session.getClient().addResponseListener(this::onEntered);
            return true;
        });
        // Waits for a success code for the world room's id, reported through onEntered.
        until(() -> entered.contains(session.getWorldRoom().id));
        return session;
    }

    /**
     * Only code 0 counts, so a failed entry never satisfies the wait.
     */
    private void onEntered(RoomTarget room, int code) {
        if (code == 0)
            entered.add(room.getId());
    }

    /** A second user's client, entered into the world room; what it receives lands in received. */
    private ChatApi otherUser(String id) {
        ChatApi client = TaldelorApi.getInstance().createClient(id);
        List<Long> in = new CopyOnWriteArrayList<>();
        // A failure is stored as -1, which never equals a room id, so the wait keeps going.
        client.addResponseListener((room, code) -> in.add(code == 0 ? room.getId() : -1));
        client.addResultListener(new ResultListener() {
            public void onMessageReceived(TaldelorMessage message) { received.add(message); }
            public void onSendResult(TaldelorMessage message, int code) { }
            public void onMessagesLoaded(List messages, int code) { }
        });
        client.connect();
        client.enterRoom(new RoomTarget(chat.getWorldRoom().id));
        until(() -> in.contains(chat.getWorldRoom().id));
        return client;
    }

    /**
     * A Long target becomes a room, anything else a direct user target; data, when given, is
     * encoded onto the message.
     */
    private static TextMessage text(String from, Object to, String text, String data) {
        TextMessage message = new TextMessage("", System.currentTimeMillis(),
                to instanceof Long ? new RoomTarget((Long) to) : new HostInfo((String) to, null), new HostInfo(from, from));
        message.setText(text);
        if (data != null)
            message.setData(StringUtils.encodeString(data));
        return message;
    }

    /** HTTP login, rooms and ads, then the socket login and the world room entered. */
    @Test
    public void loginLoadsRoomsAndAdsAndEntersTheWorldRoom() {
        assertTrue(chat.isReady());
        assertEquals(RoomType.WORLD, chat.getWorldRoom().type);
        assertEquals(3, chat.getOfficeRooms().size());
        assertEquals(AdScope.PUBLIC, chat.getAd().scope);
        assertTrue(chat.isBarrageEnabled() && chat.isAutoPlayEnabled());
    }

    /** A room text goes out to the other member, and the other's text lands in the buffer. */
    @Test
    public void roomTextIsRelayedAndBuffered() {
        ChatApi other = otherUser("other-room");
        ChatMessage sent = chat.buildMessage(text(uid, chat.getWorldRoom().id, "hello", null));
        // Waits both for the other user to receive the text and for the sent entry to reach
        // SUCCESS.
        until(() -> !received.isEmpty() && sent.state == MessageState.SUCCESS);
        assertEquals("hello", ((TextMessage) received.get(0)).getText());

        other.sendMessage(text("other-room", chat.getWorldRoom().id, "hi", "{\"code\":1,\"nickname\":\"B\",\"avatar\":\"\",\"level\":1}"));
        until(() -> !chat.getWorldMessages().isEmpty());
        ChatMessage got = (ChatMessage) chat.getWorldMessages().get(0);
        assertEquals("hi", got.text);
        assertEquals("other-room", got.sender);
        // The extra data makes the type EMT_MIX_TEXT.
        assertEquals(MessageType.EMT_MIX_TEXT, got.contentType);
    }

    /** The world buffer is capped: past 500 entries only the newest from index 300 on stay. */
    @Test
    public void worldBufferKeepsTheNewestPastFiveHundred() {
        // At 501 entries only indices 300 to 500 (m301 to m501) are kept, and m502 then makes 202.
        for (int i = 1; i <= 502; i++)
            chat.onMessageReceived(text("x", chat.getWorldRoom().id, "m" + i, null));
        assertEquals(202, chat.getWorldMessages().size());
        assertEquals("m301", ((ChatMessage) chat.getWorldMessages().get(0)).text);
    }

    /** Direct messages both ways are kept in SQLite, unread counted and paged back in. */
    @Test
    public void directMessagesAreSavedAndReadBack() {
        ChatApi other = otherUser("other-dm");
        other.sendMessage(text("other-dm", uid, "psst", "{\"code\":1,\"nickname\":\"Bee\",\"avatar\":\"a.png\",\"level\":3}"));
        MessageDao messages = new MessageDao();
        // The other user's message is counted as unread once it has been saved.
        until(() -> messages.countUnread(chat.getAppKey(), uid) == 1);

        ChatMessage reply = chat.buildMessage(text(uid, "other-dm", "back", null));
        until(() -> reply.state == MessageState.SUCCESS && !received.isEmpty());
        // Page 0 from time 0 holds both the received and the sent message.
        List history = chat.loadHistory("other-dm", 0, 0L);
        assertEquals(2, history.size());
        ChatMessage first = (ChatMessage) history.get(0);
        assertEquals("psst", first.text);
        assertEquals(MessageState.SUCCESS, ((ChatMessage) history.get(1)).state);
        // the sender's profile and level are kept
        assertEquals("Bee", new UserDao().loadUser("other-dm", false, chat).nickname);
        assertEquals(3, new UserDao().loadUser("other-dm", false, chat).level);

        messages.markRead(chat.getAppKey(), uid, "other-dm");
        assertEquals(0, messages.countUnread(chat.getAppKey(), uid));
    }

    /** A direct voice message is uploaded by the sender and downloaded into the voice cache. */
    @Test
    public void receivedVoiceIsDownloaded() throws Exception {
        ChatApi other = otherUser("other-voice");
        StreamMessage voice = new StreamMessage("", System.currentTimeMillis(), new HostInfo(uid, null),
                new HostInfo("other-voice", "other-voice"));
        ByteArrayOutputStream frames = new ByteArrayOutputStream();
        frames.write(new byte[] {0x3C, 1, 2, 3});
        voice.setStream(frames);
        // 1020 ms is over the one-second limit that AmrParseTask applies.
        voice.setDuration(1020);
        other.sendMessage(voice);
        until(() -> chat.loadHistory("other-voice", 0, 0L).size() == 1);
        ChatMessage got = (ChatMessage) chat.loadHistory("other-voice", 0, 0L).get(0);
        assertEquals(MessageType.EMT_MIX_VOICEFILE_EX, got.contentType);
        assertEquals(1020L, got.duration.longValue());
        // The file is fetched from the voice URL the message carries; the test waits until the
        // download completes.
        until(() -> FileDownloader.getInstance().getStatus(got.voiceUrl, false) == DownloadStatus.COMPLETED);
        // The cached file is named by the digest of the URL inside the voice directory.
        byte[] saved = Files.readAllBytes(Paths.get(FileCache.getUvDir(), MiscUtils.digestString(got.voiceUrl)));
        // The saved file has the AMR header put back in front of the frames. ISO-8859-1 maps each
        // byte to one char, so comparing strings compares bytes.
        assertEquals("#!AMR\n" + new String(frames.toByteArray(), "ISO-8859-1"), new String(saved, "ISO-8859-1"));
    }

    /** A text is reported to the service; a rich text can't be. */
    @Test
    public void reportSendsTextsOnly() throws Exception {
        ChatMessage message = new ChatMessage();
        message.sender = "someone";
        message.contentType = MessageType.EMT_MIX_TEXT;
        message.text = "外挂";
        assertTrue(chat.reportMessage(message));
        // The same message as a rich text is refused, so reportMessage returns false.
        message.contentType = MessageType.EMT_MIX_RICH_TEXT;
        assertFalse(chat.reportMessage(message));
    }
}
