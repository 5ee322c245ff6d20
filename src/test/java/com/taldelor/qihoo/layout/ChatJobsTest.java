/*
 * Drives the chat through its visible controls end to end: each test starts the app with a fresh
 * token via StartApp, finds the chat panel inside the dialog SdkController shows, and then clicks,
 * types and touches its views while other clients act as second users. Messages those clients
 * receive and their send result codes collect in the shared received and sent lists, which the
 * tests poll with until. The order matters: start must run before tab, page or other use the panel
 * and chat fields, and the @After end tears the chat down so the next test starts clean.
 */
package com.taldelor.qihoo.layout;

import static com.lorranor.luan2.StartApp.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.media.MediaRecorder;
import android.os.Looper;
import android.os.SystemClock;
import android.text.style.ImageSpan;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;
import android.view.inputmethod.EditorInfo;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.lorranor.luan2.StartApp;
import com.taldelor.api360.ChatApi;
import com.taldelor.api360.ResultListener;
import com.taldelor.api360.TaldelorApi;
import com.taldelor.api360.imageloader.FileCache;
import com.taldelor.api360.imageloader.StringUtils;
import com.taldelor.api360.message.ChatTarget;
import com.taldelor.api360.message.HostInfo;
import com.taldelor.api360.message.RoomTarget;
import com.taldelor.api360.message.StreamMessage;
import com.taldelor.api360.message.TextMessage;
import com.taldelor.qihoo.SdkController;
import com.taldelor.qihoo.chat.AmrRecorder;
import com.taldelor.qihoo.chat.AudioPlayer;
import com.taldelor.qihoo.chat.ChatManager;
import com.taldelor.qihoo.model.ChatMessage;
import com.taldelor.qihoo.model.MessageState;
import com.taldelor.qihoo.recorder.PlayerPopup;
import com.taldelor.qihoo.util.SmileyParser;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

/**
 * The chat jobs as a user runs them: the app started and logged in to 360,
 * the chat panel it opens driven by clicks, text and touches, against the chat service stand-in,
 * with another user's client made the way the program makes them.
 */
@RunWith(RobolectricTestRunner.class)
public class ChatJobsTest {
    /**
     * Set by start on each run; the float panel is the first child of the dialog's content view.
     */
    private FloatPanel panel;
    private ChatManager chat;
    /**
     * Every message the other clients receive; a thread-safe list because listener callbacks may
     * arrive off the test thread while until polls it.
     */
    private final List<com.taldelor.api360.message.TaldelorMessage> received = new CopyOnWriteArrayList<>();
    /**
     * Result codes of the other clients' sends, in arrival order; privateChatFromTheSessionList
     * waits for sixteen of them before restarting the app.
     */
    private final List<Integer> sent = new CopyOnWriteArrayList<>();

    /** Starts the app for a new 360 user and returns the World page's chat once it shows the world room. */
    private Chat start(String token) throws Exception {
        // Starts the app and logs the chat in with this token, so a token unused before gives a
        // new user with no history.
        StartApp.startToChat(token);
        panel = (FloatPanel) ((ViewGroup) SdkController.getInstance().getDialog().getContentView()).getChildAt(0);
        // Page 0 is the World page; chatOf looks for its Chat child, since the page holds other
        // views too.
        Chat world = chatOf(page(0));
        chat = world.chatManager;
        // The adapter is only set once the world room has been entered, so returning earlier would
        // let a test read a null list.
        until(() -> world.adapter != null);
        return world;
    }

    @After
    public void end() throws InterruptedException {
        // Ends the chat after every test, including failed ones, so no client or window carries
        // into the next test.
        StartApp.endChat();
    }

    /**
     * The panel's first child holds the tab buttons in order, so the index picks a tab as it
     * appears on screen.
     */
    private View tab(int index) {
        return ((ViewGroup) panel.getChildAt(0)).getChildAt(index);
    }

    /**
     * The panel's second child holds one page per tab, at the same index as its tab.
     */
    private View page(int index) {
        return ((ViewGroup) panel.getChildAt(1)).getChildAt(index);
    }

    /**
     * Returns the first direct child that is a Chat, or null when the page has none; only direct
     * children are searched, not nested groups.
     */
    static Chat chatOf(View page) {
        for (int i = 0; i < ((ViewGroup) page).getChildCount(); i++) {
            if (((ViewGroup) page).getChildAt(i) instanceof Chat) {
                return (Chat) ((ViewGroup) page).getChildAt(i);
            }
        }
        return null;
    }

    /** Another user, logged in with a client of its own and entered into the given room. */
    private ChatApi other(String uid, long room) throws InterruptedException {
        // The client is made through the library for the given uid, so it logs in as a separate
        // user.
        ChatApi client = TaldelorApi.getInstance().createClient(uid);
        List<Long> entered = new CopyOnWriteArrayList<>();
        // Records the id of each target entered, or -1 for a non-zero response code, so a failed
        // entry never satisfies the wait below.
        client.addResponseListener((target, code) -> entered.add(code == 0 ? target.getId() : -1));
        client.addResultListener(new ResultListener() {
            public void onMessageReceived(com.taldelor.api360.message.TaldelorMessage message) { received.add(message); }
            public void onSendResult(com.taldelor.api360.message.TaldelorMessage message, int code) { sent.add(code); }
            public void onMessagesLoaded(List messages, int code) { }
        });
        client.connect();
        // Room 0 or less means connect only, which the private chat and the login-elsewhere check
        // use.
        if (room > 0) {
            client.enterRoom(new RoomTarget(room));
            until(() -> entered.contains(room));
        }
        return client;
    }

    /**
     * Builds a message as the game sends it, with the sender's uid used as both HostInfo values.
     */
    private static TextMessage text(String from, ChatTarget to, String text) {
        TextMessage message = new TextMessage("", System.currentTimeMillis(), to, new HostInfo(from, from));
        message.setText(text);
        // The profile JSON goes in the data field encoded by StringUtils; the chat reads the
        // nickname shown with the message from it.
        message.setData(StringUtils.encodeString("{\"code\":1,\"nickname\":\"" + from + "\",\"avatar\":\"\",\"level\":1}"));
        return message;
    }

    /**
     * Text of the newest row, or null when the list is empty, so until can poll it before anything
     * has arrived.
     */
    private static String last(Chat chat) {
        return chat.adapter.getCount() == 0 ? null : chat.adapter.getMessage(chat.adapter.getCount() - 1).text;
    }

    /** Every text shown in a window of the app, the panel's and the small mode's popups included. */
    private static List<String> shownTexts() {
        List<String> texts = new ArrayList<>();
        // Walks every root view registered with the window manager, so popups outside the panel,
        // such as the danmu window, are searched too.
        WindowManagerGlobal windows = WindowManagerGlobal.getInstance();
        for (String name : windows.getViewRootNames()) {
            collect(windows.getRootView(name), texts);
        }
        return texts;
    }

    private static void collect(View view, List<String> texts) {
        // Only visible text views count, so a hidden danmu line never satisfies a check.
        if (view instanceof TextView && view.getVisibility() == View.VISIBLE) {
            texts.add(((TextView) view).getText().toString());
        }
        // The instanceof test sits in the loop condition, so a leaf view runs no iterations.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            collect(((ViewGroup) view).getChildAt(i), texts);
        }
    }

    /** MyRoom: creates the user's room from its form, enters it, lets the other user in, closes the panel. */
    private ChatApi otherInMyRoomInSmallMode(String uid) throws Exception {
        // Tab 4 is the MyRoom page.
        tab(4).performClick();
        MyRoom page = panel.getMyRoomPage();
        List<Long> entered = new CopyOnWriteArrayList<>();
        // Listens on the user's own client so the wait below ends only once the room has been
        // entered with code 0.
        chat.getClient().addResponseListener((target, code) -> entered.add(code == 0 ? target.getId() : -1));
        page.nameInput.setText("room");
        ((ViewGroup) ((ViewGroup) page.getChildAt(2)).getChildAt(2)).getChildAt(0).performClick();
        // The current room is set before the entry response arrives, so both are awaited before
        // its id is used.
        until(() -> chat.getCurrentRoom() != null && entered.contains(chat.getCurrentRoom().id));
        // The guest enters only after the room exists, since it needs the room's id.
        ChatApi other = other(uid, chat.getCurrentRoom().id);
        ((ViewGroup) SdkController.getInstance().getDialog().getContentView()).getChildAt(1).performClick();
        // Closing the panel puts the app in small mode; the danmu window appears only after that,
        // so later messages show there and not in the list.
        until(() -> SdkController.getInstance().hasDanmuWindow());
        return other;
    }

    /** The world room entered after the start; a dropped connection comes back; a login elsewhere stops the SDK. */
    @Test
    public void chatLogsInAtTheStartComesBackAfterADropAndStopsWhenLoggedInElsewhere() throws Exception {
        // System.nanoTime in the token gives a new user on every run.
        Chat world = start("login-" + System.nanoTime());
        long room = chat.getWorldRoom().id;
        assertEquals(room, ((RoomTarget) world.target).getId());
        ChatApi other = other("login-other", room);
        world.inputField.setText("one");
        world.sendText.performClick();
        // The other client's receipt proves that the user's text left the World page.
        until(() -> received.size() == 1);

        // the service drops the connection; some seconds later the client is back in the world room
        List<Long> entered = new CopyOnWriteArrayList<>();
        // Added before the drop, so the re-entry made by the reconnect is recorded.
        chat.getClient().addResponseListener((target, code) -> entered.add(code == 0 ? target.getId() : -1));
        // The service cuts this user's connection, which should raise the network-lost toast.
        StartApp.chatService().drop(chat.getUserId());
        until(() -> "您的网络已断开".equals(ShadowToast.getTextOfLatestToast()));
        until(() -> {
            // Each poll moves the main looper clock on by 500 ms, so a reconnect scheduled some
            // seconds ahead gets to run.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            return entered.contains(room);
        });
        // A message that reaches the list after the reconnect shows the room was entered again,
        // not just the socket reopened.
        other.sendMessage(text("login-other", new RoomTarget(room), "two"));
        until(() -> "two".equals(last(world)));

        // the same chat user logging in on another connection
        PlayerPopup popup = SdkController.getInstance().getDialog();
        // Logging in with the user's own id on a second client, without entering a room, triggers
        // the logged-in-elsewhere handling.
        ChatApi elsewhere = other(chat.getUserId(), 0);
        // The SDK drops its dialog, which is why the popup was saved beforehand.
        until(() -> SdkController.getInstance().getDialog() == null);
        assertFalse(popup.isShowing());
        assertEquals("您的账号在别处登录", ShadowToast.getTextOfLatestToast());
        // The danmu window is gone as well, so the SDK has stopped and not merely fallen back to
        // small mode.
        assertFalse(SdkController.getInstance().hasDanmuWindow());
        elsewhere.logout();
        other.logout();
    }

    /** Text and a smiley from the World page's field reach the other user; theirs shows in the list, as danmu, masked. */
    @Test
    public void roomTextAndSmileyAreSentShownAsDanmuAndMasked() throws Exception {
        Chat world = start("room-" + System.nanoTime());
        long room = chat.getWorldRoom().id;
        ChatApi other = other("room-other", room);
        // a code with no image stays plain text
        world.inputField.setText(SmileyParser.parse(world.getContext(), "[s99]"));
        assertEquals(0, world.inputField.getText().getSpans(0, 5, ImageSpan.class).length);
        world.inputField.setText("hello ");
        // The cursor after "hello " is where the picked smiley goes in.
        world.inputField.setSelection(6);
        world.faceButton.performClick();
        assertTrue(panel.isFacePickerShown());
        // Item 2 of the picker inserts [s3], as the next check shows.
        world.facePicker.performItemClick(null, 2, 2);
        assertEquals("hello [s3]", world.inputField.getText().toString());
        assertEquals(1, world.inputField.getText().getSpans(0, 10, ImageSpan.class).length);
        panel.hideFacePicker();
        // The count before sending is the index the outgoing row gets.
        int before = world.adapter.getCount();
        world.sendText.performClick();
        assertEquals("", world.inputField.getText().toString());
        // This local sent shadows the sent field, so in the wait below sent.state is this
        // message's state and not the result list.
        ChatMessage sent = world.adapter.getMessage(before);
        // while it goes, its row shows the spinner
        BaseChatItemView row = (BaseChatItemView) world.adapter.getView(before, null, world.messageList);
        assertEquals(View.VISIBLE, row.sendingView.getVisibility());
        assertNotNull(((ProgressBar) row.sendingView.getChildAt(1)).getIndeterminateDrawable());
        until(() -> sent.state == MessageState.SUCCESS && received.size() == 1);
        assertEquals("hello [s3]", ((TextMessage) received.get(0)).getText());
        // The field is now empty, so sending again must add no row: the count stays one above
        // before.
        world.sendText.performClick();
        assertEquals(before + 1, world.adapter.getCount());

        // the editor's send action; the banned word reaches the other user masked
        world.inputField.setText("买外挂");
        // The editor's send action goes the same way as the send button.
        world.inputField.onEditorAction(EditorInfo.IME_ACTION_SEND);
        until(() -> received.size() == 2);
        // The second and third characters of the outgoing text arrive as three asterisks.
        assertEquals("买***", ((TextMessage) received.get(1)).getText());
        other.sendMessage(text("room-other", new RoomTarget(room), "代练吗"));
        // Text from others is masked as well: the first two characters show as three asterisks in
        // the list.
        until(() -> "***吗".equals(last(world)));

        // in the user's own room with the panel closed, the other's text comes as danmu
        other.logout();
        ChatApi guest = otherInMyRoomInSmallMode("room-guest");
        guest.sendMessage(text("room-guest", new RoomTarget(chat.getCurrentRoom().id), "来了"));
        // In small mode the danmu line shows the sender's uid, " 说:", a CRLF and the text.
        until(() -> shownTexts().contains("room-guest 说:\r\n来了"));
        guest.logout();
    }

    /** Writes an AMR file of the given 20 ms frames where the recorder was told to record. */
    static byte[] record(int frames) throws Exception {
        // Reads AmrRecorder's static recorder, whose shadow knows the output path the app set.
        Field field = AmrRecorder.class.getDeclaredField("recorder");
        field.setAccessible(true);
        File file = new File(shadowOf((MediaRecorder) field.get(null)).getOutputPath());
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        // Each frame is one header byte and 31 zero bytes, 32 bytes in all; 60 frames make a
        // 1920-byte body.
        for (int i = 0; i < frames; i++) {
            body.write(0x3C);
            body.write(new byte[31]);
        }
        // Writing through ISO-8859-1 keeps each byte as one char and back, so the file is the
        // six-byte "#!AMR\n" header plus the body unchanged.
        Files.write(file.toPath(), ("#!AMR\n" + body.toString("ISO-8859-1")).getBytes("ISO-8859-1"));
        // Only the frames are returned, without the header, so callers can add 6 to get the file's
        // length.
        return body.toByteArray();
    }

    private static void touch(View view, int action) {
        long now = SystemClock.uptimeMillis();
        // Down and event time are both now, at (1, 1) inside the view, with no meta state.
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, 1, 1, 0));
    }

    /** Hold to talk; too short refused, a recording sent and heard; another's voice downloaded and played. */
    @Test
    public void holdToTalkSendsARecordingAndAReceivedVoiceIsPlayed() throws Exception {
        Chat world = start("voice-" + System.nanoTime());
        ChatApi other = other("voice-other", chat.getWorldRoom().id);
        // The record button swaps the text field for the hold-to-talk area.
        world.recordButton.performClick();
        assertEquals(View.VISIBLE, world.holdToTalkText.getVisibility());
        int children = world.rootLayout.getChildCount();
        touch(world.holdToTalkText, MotionEvent.ACTION_DOWN);
        // Pressing adds one view to the root layout while recording, and releasing takes it away
        // again.
        assertEquals(children + 1, world.rootLayout.getChildCount());
        // 50 frames of 20 ms are 1000 ms, which the test expects to be refused as too short.
        record(50);
        touch(world.holdToTalkText, MotionEvent.ACTION_UP);
        assertEquals(children, world.rootLayout.getChildCount());
        until(() -> "录音时间过短".equals(ShadowToast.getTextOfLatestToast()));

        int before = world.adapter.getCount();
        touch(world.holdToTalkText, MotionEvent.ACTION_DOWN);
        // 60 frames are 1200 ms, which is the duration the other client must receive.
        byte[] frames = record(60);
        touch(world.holdToTalkText, MotionEvent.ACTION_UP);
        until(() -> world.adapter.getCount() == before + 1 && received.size() == 1
                && world.adapter.getMessage(before).state == MessageState.SUCCESS);
        assertEquals(1200, ((StreamMessage) received.get(0)).getDuration());
        // The keyboard button brings the text field back.
        world.keyboardButton.performClick();
        assertEquals(View.VISIBLE, world.inputField.getVisibility());
        other.logout();

        // the other's voice in the user's own room, with auto-play on, is fetched and played
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1200, 0));
        ChatApi guest = otherInMyRoomInSmallMode("voice-guest");
        StreamMessage voice = new StreamMessage("", 0, new RoomTarget(chat.getCurrentRoom().id), new HostInfo("voice-guest", "voice-guest"));
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        stream.write(frames);
        // The guest sends the same frames the user recorded, without the AMR header.
        voice.setStream(stream);
        voice.setDuration(1200);
        guest.sendMessage(voice);
        until(() -> AudioPlayer.getInstance().getCurrentItem() != null);
        String path = AudioPlayer.getInstance().getCurrentItem().value;
        // The downloaded voice is cached under the voice directory before it is played.
        assertTrue(path.startsWith(FileCache.getUvDir()));
        // The six extra bytes are the header written in front of the received frames.
        assertEquals(frames.length + 6, new File(path).length());
        guest.logout();
    }

    /** An offline message at login, the session list's badge, a chat opened, sent, received, older history paged in. */
    @Test
    public void privateChatFromTheSessionList() throws Exception {
        // One token is used for both starts, so the second start is the same user logging in
        // again.
        String token = "private-" + System.nanoTime();
        start(token);
        String me = chat.getUserId();
        // The chat ends so the messages below arrive while the user is offline.
        StartApp.endChat();
        ChatApi other = other("private-other", 0);
        for (int i = 1; i <= 16; i++) {
            // A null nickname in the HostInfo target is enough to address a private message by
            // uid.
            other.sendMessage(text("private-other", new HostInfo(me, null), "m" + i));
        }
        until(() -> sent.size() == 16);
        start(token);
        tab(1).performClick();
        Private page = panel.getPrivatePage();
        ListView sessions = (ListView) page.getChildAt(2);
        // Tab 1 is the Private page; the session list's third child fills in once the offline
        // messages are loaded.
        until(() -> sessions.getAdapter().getCount() == 1);
        List<String> row = new ArrayList<>();
        collect(sessions.getAdapter().getView(0, null, sessions), row);
        // The row shows the sender and an unread badge of 16.
        assertTrue(row.toString(), row.contains("private-other") && row.contains("16"));

        sessions.performItemClick(null, 0, 0);
        Chat chatView = chatOf(page);
        assertEquals(View.VISIBLE, chatView.getVisibility());
        // Only the latest 15 of the 16 messages load at first, so m1 is missing until older
        // history is paged in.
        assertEquals(15, chatView.adapter.getCount());
        assertEquals("m16", last(chatView));
        // a slow drag down the list to its top
        ListView list = chatView.messageList;
        // Idled first so the list has laid out before the drag.
        shadowOf(Looper.getMainLooper()).idle();
        long down = SystemClock.uptimeMillis();
        for (int i = 0; i <= 10; i++) {
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i == 10 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            // Eleven events 500 ms apart move the finger 100 px down each step, from y 10 to 1010,
            // pulling the list past its top.
            list.dispatchTouchEvent(MotionEvent.obtain(down, down + i * 500, action, 10, 10 + i * 100, 0));
        }
        shadowOf(Looper.getMainLooper()).idle();
        // The drag loaded the one older message, m1, which goes at index 0.
        assertEquals(16, chatView.adapter.getCount());
        assertEquals("m1", chatView.adapter.getMessage(0).text);

        chatView.inputField.setText("hi");
        chatView.sendText.performClick();
        // The private reply reaches the other client, the only receiver in this test.
        until(() -> received.size() == 1);
        assertEquals("hi", ((TextMessage) received.get(0)).getText());
        other.sendMessage(text("private-other", new HostInfo(me, null), "yo"));
        until(() -> "yo".equals(last(chatView)));
        other.logout();
    }
}
