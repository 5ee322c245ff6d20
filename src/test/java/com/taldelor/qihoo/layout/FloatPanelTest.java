/*
 * Exercises each page of the chat panel and the small mode through the panel's own controls,
 * starting every test from a fresh app login so no state carries over. openPanel gives each test a
 * new token and runs startApp, which leaves panel and chat pointing at the open dialog; select
 * switches tabs and checks page visibility and layout, while other and say add a second user in a
 * room. Clients made by other are kept in others so closePanel can log them out before the chat
 * ends. Reflection through field reads SdkController's popups and AmrRecorder's static recorder,
 * and touch idles the main looper after each event so handlers posted by the views have run.
 */
package com.taldelor.qihoo.layout;

import static com.lorranor.luan2.StartApp.until;
import static com.taldelor.qihoo.layout.ChatJobsTest.chatOf;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaRecorder;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.lorranor.luan2.StartApp;
import com.taldelor.api360.ChatApi;
import com.taldelor.api360.TaldelorApi;
import com.taldelor.api360.config.MiscUtils;
import com.taldelor.api360.imageloader.AsyncImageView;
import com.taldelor.api360.imageloader.FileCache;
import com.taldelor.api360.imageloader.ImageLoader;
import com.taldelor.api360.imageloader.StringUtils;
import com.taldelor.api360.message.HostInfo;
import com.taldelor.api360.message.RoomTarget;
import com.taldelor.api360.message.TextMessage;
import com.taldelor.qihoo.SdkController;
import com.taldelor.qihoo.chat.AmrRecorder;
import com.taldelor.qihoo.chat.ChatManager;
import com.taldelor.qihoo.dao.ConfigDao;
import com.taldelor.qihoo.model.Group;
import com.taldelor.qihoo.model.ChatMessage;
import com.taldelor.qihoo.model.Room;
import com.taldelor.qihoo.recorder.PlayerPopup;
import com.taldelor.stub.ChatService;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The chat panel's jobs, each from the app's start (AppActivity, the 360 login, the
 * chat logged in with its token) against the chat service stand-in, driven through the panel's
 * controls; a second user is another client made the way the library makes them.
 */
@RunWith(RobolectricTestRunner.class)
public class FloatPanelTest {
    /**
     * Static so the count survives the new instance JUnit makes for each test; it keeps tokens
     * distinct within one run.
     */
    private static int users;
    private String token;
    private FloatPanel panel;
    private ChatManager chat;
    /**
     * Every client made by other, logged out in closePanel even when a test fails.
     */
    private final List<ChatApi> others = new ArrayList<>();

    @Before
    public void openPanel() throws Exception {
        // With the pre-increment the first test gets panel-1-..., and nanoTime keeps the token new
        // across runs.
        token = "panel-" + ++users + "-" + System.nanoTime();
        startApp();
    }

    /** The app started (again) for this test's 360 user, as far as the open chat panel. */
    private void startApp() throws Exception {
        // Also called a second time by settingSwitchesAreKept, after endChat, to start the same
        // user again.
        StartApp.startToChat(token);
        panel = (FloatPanel) ((ViewGroup) SdkController.getInstance().getDialog().getContentView()).getChildAt(0);
        chat = worldChat().chatManager;
        // worldChat is looked up on each poll because the page's child may not have its adapter
        // yet.
        until(() -> worldChat().adapter != null);
    }

    @After
    public void closePanel() throws InterruptedException {
        // Logged out before endChat so the service no longer holds these users in their rooms.
        for (ChatApi other : others) {
            other.logout();
        }
        StartApp.endChat();
    }

    private View tab(int index) {
        return ((ViewGroup) panel.getChildAt(0)).getChildAt(index);
    }

    private View page(int index) {
        return ((ViewGroup) panel.getChildAt(1)).getChildAt(index);
    }

    private Chat worldChat() {
        // The Chat is read from child 1 of the World page directly, not searched for as chatOf
        // does.
        return (Chat) ((ViewGroup) page(0)).getChildAt(1);
    }

    /** Whether a text view under the view shows the text. */
    private static boolean shows(View view, String text) {
        // A text view is a leaf: it matches on equal text only, with no visibility check, and its
        // children are never searched.
        if (view instanceof TextView) {
            return text.equals(((TextView) view).getText().toString());
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            if (shows(((ViewGroup) view).getChildAt(i), text)) {
                return true;
            }
        }
        return false;
    }

    private static Object field(Object owner, String name) throws Exception {
        // A Class owner reads a static field of that class; otherwise a field declared on the
        // object's own class, not on a superclass.
        Field field = (owner instanceof Class ? (Class<?>) owner : owner.getClass()).getDeclaredField(name);
        field.setAccessible(true);
        // For a static field the owner passed to get is ignored, so passing the Class works.
        return field.get(owner);
    }

    private static void touch(View view, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        // Down and event time are both now; x and y are in the view's coordinates.
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
        // Idled after each event so tap, long press and outside-touch handlers posted to the
        // looper run before the next step.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void select(int index) {
        tab(index).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Six tabs and pages: the chosen page is VISIBLE and the rest GONE, and only its tab is
        // selected.
        for (int i = 0; i < 6; i++) {
            assertEquals(i == index ? View.VISIBLE : View.GONE, page(i).getVisibility());
            assertEquals(i == index, tab(i).isSelected());
        }
        // selectedTab is static, so its value is kept across the panel being reopened.
        assertEquals(index, FloatPanel.selectedTab);
        // the page's title bar and content are stacked, each as wide as the page
        panel.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY));
        // After laying the panel out at 720 by 400, every visible child of the shown page must
        // span the page's width, so the title bar and content stack vertically and do not sit side
        // by side.
        panel.layout(0, 0, 720, 400);
        ViewGroup shown = (ViewGroup) page(index);
        for (int i = 0; i < shown.getChildCount(); i++) {
            if (shown.getChildAt(i).getVisibility() == View.VISIBLE) {
                assertEquals(shown.getWidth(), shown.getChildAt(i).getWidth());
            }
        }
    }

    /** Another user, logged in on its own client and entered into the room. */
    private ChatApi other(long room) throws InterruptedException {
        // The uid is derived from the token, so it is unique per test and matches the id say puts
        // in the HostInfo.
        ChatApi client = TaldelorApi.getInstance().createClient("other-" + token);
        List<Long> entered = new CopyOnWriteArrayList<>();
        client.addResponseListener((target, code) -> entered.add(code == 0 ? target.getId() : -1));
        client.connect();
        client.enterRoom(new RoomTarget(room));
        // Blocks until the service reports this room entered with code 0; a failed entry records
        // -1 and never matches.
        until(() -> entered.contains(room));
        others.add(client);
        return client;
    }

    /** The other user's text to the room, with the profile the game puts in a message's data. */
    private void say(ChatApi other, long room, String text, String avatar) throws Exception {
        String id = "other-" + token;
        TextMessage message = new TextMessage("", System.currentTimeMillis(), new RoomTarget(room), new HostInfo(id, id));
        message.setText(text);
        // org.json builds the profile, so an avatar URL is escaped correctly; the nickname is
        // always "B" and the level 1.
        message.setData(StringUtils.encodeString(new JSONObject().put("code", 1).put("nickname", "B")
                .put("avatar", avatar).put("level", 1).toString()));
        other.sendMessage(message);
    }

    /** Another user's text in the world room, once the list shows it; returns its row. */
    private int messageFromAnother(String text, String avatar) throws Exception {
        say(other(chat.getWorldRoom().id), chat.getWorldRoom().id, text, avatar);
        // Waits until the newest row carries the text, since earlier world messages may still be
        // arriving.
        until(() -> worldChat().adapter.getCount() > 0
                && text.equals(worldChat().adapter.getMessage(worldChat().adapter.getCount() - 1).text));
        // The index of that newest row, which the caller passes to getMessage.
        return worldChat().adapter.getCount() - 1;
    }

    /** The panel opens with its tabs; closing it (button or a touch outside) leaves the small mode. */
    @Test
    public void panelShowsItsTabsAndClosesIntoTheSmallMode() throws Exception {
        PlayerPopup popup = SdkController.getInstance().getDialog();
        assertTrue(popup.isShowing());
        // Goes through the tabs from last to first, so every tab is both left and entered.
        for (int i = 5; i >= 0; i--) {
            select(i);
        }
        assertEquals(chat.getWorldRoom().id.longValue(), ((RoomTarget) worldChat().target).getId());
        // The World chat shows the manager's own world message list, the same object, not a copy.
        assertTrue(worldChat().messages == chat.getWorldMessages());
        // Tab 1 is the private tab, left selected so the bubble hold below has no private target.
        select(1);

        // the close button: the panel goes, the mic bubble and the danmu window come
        ((ViewGroup) popup.getContentView()).getChildAt(1).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(popup.isShowing());
        // The SDK forgets the dialog once it closes, and a later open makes a new one.
        assertEquals(null, SdkController.getInstance().getDialog());
        PopupWindow bubble = (PopupWindow) field(SdkController.getInstance(), "bubble");
        assertTrue(bubble.isShowing());
        assertTrue(((PopupWindow) field(SdkController.getInstance(), "danmuWindow")).isShowing());

        // a tap on the bubble opens the panel in its place; a touch outside the panel closes it the same way
        View mic = ((ViewGroup) bubble.getContentView()).getChildAt(0);
        touch(mic, MotionEvent.ACTION_DOWN, 1, 1);
        touch(mic, MotionEvent.ACTION_UP, 1, 1);
        popup = SdkController.getInstance().getDialog();
        assertTrue(popup.isShowing());
        assertFalse(bubble.isShowing());
        // y 5000 lies far outside the panel's content, so the down counts as a touch outside and
        // closes the panel as the close button does.
        touch(popup.getContentView(), MotionEvent.ACTION_DOWN, 1, 5000);
        assertFalse(popup.isShowing());
        assertTrue(((PopupWindow) field(SdkController.getInstance(), "bubble")).isShowing());

        // the bubble held on the private tab with no one chosen records to the minute's end: the voice goes to the world room
        int before = chat.getWorldMessages().size();
        touch(((ViewGroup) ((PopupWindow) field(SdkController.getInstance(), "bubble")).getContentView()).getChildAt(0), MotionEvent.ACTION_DOWN, 1, 1);
        // Real time passes so the press counts as a hold, not a tap, before recording starts.
        SystemClock.sleep(300);
        until(() -> "开始录音".equals(ShadowToast.getTextOfLatestToast()));
        // Sixty 20 ms frames, 1200 ms, are written where the recorder outputs.
        ChatJobsTest.record(60);
        MediaRecorder recorder = (MediaRecorder) field(AmrRecorder.class, "recorder");
        // 800 is MediaRecorder's max-duration-reached info code, standing for the minute running
        // out; the recording is then sent without a release.
        shadowOf(recorder).getInfoListener().onInfo(recorder, 800, 0);
        until(() -> chat.getWorldMessages().size() == before + 1);
    }

    /** The office rooms are listed; one is entered (another member's text arrives) and left. */
    @Test
    public void officeRoomsAreListedEnteredAndLeft() throws Exception {
        select(2);
        Office page = panel.getOfficePage();
        ListView rooms = (ListView) page.getChildAt(2);
        // The office page lists three rooms.
        assertEquals(3, rooms.getAdapter().getCount());
        Room room = (Room) rooms.getAdapter().getItem(1);
        // Room 1 is entered by its row, and the title bar then shows its name.
        rooms.performItemClick(null, 1, 1);
        Chat office = chatOf(page);
        assertEquals(View.VISIBLE, office.getVisibility());
        assertTrue(shows(page.getChildAt(0), room.name));
        // The other user's text is the first and only message in the office chat.
        say(other(room.id), room.id, "in office", "");
        until(() -> office.adapter.getCount() == 1 && "in office".equals(office.adapter.getMessage(0).text));

        ((TitleBarLayout) page.getChildAt(0)).backButton.performClick();
        assertEquals(null, chat.getCurrentRoom());
        assertEquals(View.VISIBLE, rooms.getVisibility());
        assertEquals(View.GONE, office.getVisibility());
    }

    /**
     * A channel found by its id (an unknown id refused) is entered, then listed and entered from the history;
     * once its owner has disbanded it, a tap on it in the history tells so, drops it and leaves the chat.
     */
    @Test
    public void historyRoomsAndAChannelFoundById() throws Exception {
        // another user's channel, made the way the program makes it
        ChatManager owner = ChatManager.create(chat.getAppKey(), "owner-" + token);
        // createRoom needs the owner logged in first.
        until(() -> owner.isReady());
        Room channel = new Room();
        // Fills in the channel's id, which the search below uses.
        owner.createRoom("theirs", channel);

        select(3);
        History page = panel.getHistoryPage();
        TitleBarLayout title = (TitleBarLayout) page.getChildAt(0);
        // The search button reveals the id field in the title bar.
        title.searchButton.performClick();
        assertEquals(View.VISIBLE, title.idInput.getVisibility());
        title.idInput.setText(String.valueOf(((Room) chat.getOfficeRooms().get(0)).id));
        // Action 3 is EditorInfo's search action. An office room's id is not a channel, so the
        // search is refused with a toast.
        title.idInput.onEditorAction(3);
        until(() -> "频道不存在".equals(ShadowToast.getTextOfLatestToast()));
        title.idInput.setText(String.valueOf(channel.id));
        title.idInput.onEditorAction(3);
        // A real channel's id fills the search view with "name(id)".
        until(() -> panel.getSearchView().getVisibility() == View.VISIBLE);
        assertTrue(shows(panel.getSearchView(), "theirs(" + channel.id + ")"));
        // Tapping the result enters the channel and shows the history page's chat.
        panel.getSearchView().container.performClick();
        assertEquals(channel.id, chat.getCurrentRoom().id);
        assertEquals(View.VISIBLE, chatOf(page).getVisibility());

        title.backButton.performClick();
        assertEquals(null, chat.getCurrentRoom());
        // After leaving, the channel heads the history list.
        ListView rooms = (ListView) page.getChildAt(2);
        assertEquals(View.VISIBLE, rooms.getVisibility());
        assertEquals("theirs", ((Group) rooms.getAdapter().getItem(0)).name);
        rooms.performItemClick(null, 0, 0);
        assertEquals(channel.id, chat.getCurrentRoom().id);
        assertEquals(View.VISIBLE, chatOf(page).getVisibility());

        title.backButton.performClick();
        // The owner must have the channel as its user room for deleteRoom to remove it.
        owner.setUserRoom(channel);
        assertTrue(owner.deleteRoom());
        // Tapping the now-deleted channel gives the missing-room toast; the row is removed and no
        // room is entered.
        rooms.performItemClick(null, 0, 0);
        until(() -> "聊天室不存在".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(0, rooms.getAdapter().getCount());
        assertEquals(null, chat.getCurrentRoom());
        assertEquals(View.VISIBLE, rooms.getVisibility());
        assertEquals(View.GONE, chatOf(page).getVisibility());
    }

    /** An empty name is refused; the room is created, entered, its id shown, and disbanded after confirm. */
    @Test
    public void myRoomIsCreatedShownAndDisbanded() throws Exception {
        select(4);
        MyRoom page = panel.getMyRoomPage();
        // The create button sits inside the form, the page's third child.
        View create = ((ViewGroup) ((ViewGroup) page.getChildAt(2)).getChildAt(2)).getChildAt(0);
        create.performClick();
        // An empty name is refused straight away, with no call to the service.
        assertEquals("频道名不能为空", ShadowToast.getTextOfLatestToast());
        page.nameInput.setText("room");
        create.performClick();
        // Creation returns asynchronously; the id is filled only once the service replies.
        until(() -> chat.getUserRoom() != null && chat.getUserRoom().id != null);
        until(() -> page.chatView.getVisibility() == View.VISIBLE);
        // Creating a room also enters it, so the current room is the user room.
        assertEquals(chat.getUserRoom().id, chat.getCurrentRoom().id);
        assertEquals("room", page.titleBar.titleText.getText().toString());

        // the profile button shows the id; disbanding asks first
        page.titleBar.profileButton.performClick();
        // The profile button reveals the id panel showing the room's id.
        assertEquals(View.VISIBLE, page.idPanel.getVisibility());
        assertTrue(shows(page.idPanel, String.valueOf(chat.getUserRoom().id)));
        ((ViewGroup) page.idPanel.getChildAt(2)).getChildAt(0).performClick();
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // Confirming clears the user room's id, so the form shows again and no room stays current.
        until(() -> chat.getUserRoom().id == null);
        assertEquals(View.VISIBLE, page.getChildAt(2).getVisibility());
        assertEquals(null, chat.getCurrentRoom());
    }

    /** The switch in the setting page's row: 1 voice auto-play, 3 danmu. */
    private CheckBox setting(int row) {
        // The switch is the first child of the setting page's row; rows 1 and 3 are the ones this
        // test uses.
        return (CheckBox) ((ViewGroup) ((ViewGroup) page(5)).getChildAt(row)).getChildAt(0);
    }

    /** Both switches turned off stay off when the app is started again. */
    @Test
    public void settingSwitchesAreKept() throws Exception {
        select(5);
        // Both switches start on for a new user.
        assertTrue(setting(1).isChecked() && setting(3).isChecked());
        setting(1).performClick();
        setting(3).performClick();
        // Clicking the switches changes the manager's settings immediately.
        assertFalse(chat.isAutoPlayEnabled() || chat.isBarrageEnabled());

        // Ending and starting the app again with the same token is the same user logging back in.
        StartApp.endChat();
        startApp();
        select(5);
        assertFalse(setting(1).isChecked() || setting(3).isChecked());
        assertFalse(chat.isAutoPlayEnabled() || chat.isBarrageEnabled());
        // Settings are stored per app key and user in ConfigDao, which is why they survive the
        // restart.
        assertFalse(ConfigDao.query(chat.getAppKey(), chat.getUserId()).autoPlay);
        assertFalse(ConfigDao.query(chat.getAppKey(), chat.getUserId()).barrage);
    }

    @Test
    public void reportAMessageAfterConfirm() throws Exception {
        Chat world = worldChat();
        // another user's message, long pressed, is reported after confirm
        int position = messageFromAnother("bad words", "");
        ChatMessage reported = world.adapter.getMessage(position);
        // The row has to be on screen before its coordinates can be read.
        until(() -> rowOf(world, reported) != null);
        // Five pixels inside the row's top-left corner lands the touch on that row.
        float x = rowOf(world, reported).getLeft() + 5, y = rowOf(world, reported).getTop() + 5;
        touch(world.messageList, MotionEvent.ACTION_DOWN, x, y);
        // One second between down and up makes a long press, which opens the report confirmation.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        touch(world.messageList, MotionEvent.ACTION_UP, x, y);
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertNotNull(dialog);
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        until(() -> "举报成功".equals(ShadowToast.getTextOfLatestToast()));
        JSONObject report = null;
        ChatService service = StartApp.chatService();
        // Each stored report is parsed in turn, so report ends as the last one sent, which is this
        // one.
        for (Object sent : (List<?>) field(service, "reports")) {
            report = new JSONObject(sent.toString());
        }
        // The report names the sender, the message text and the reporting user.
        assertEquals("other-" + token, report.getString("targetId"));
        assertEquals("bad words", report.getString("content"));
        assertEquals(chat.getUserId(), report.getString("reportId"));
    }

    /** A sender's avatar is fetched from the URL the service serves, then shown from the cache. */
    @Test
    public void avatarIsShownFromItsUrlThenFromTheCache() throws Exception {
        // A 20 by 20 all-green image, so any pixel of the shown avatar reveals whether it loaded.
        Bitmap image = Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888);
        image.eraseColor(Color.GREEN);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        image.compress(Bitmap.CompressFormat.PNG, 100, png);
        // The PNG is uploaded to the server's /UploadFile as one multipart part named file, with
        // boundary b.
        HttpURLConnection upload = (HttpURLConnection) new URL(System.getProperty("taldelor.server") + "/UploadFile").openConnection();
        upload.setDoOutput(true);
        upload.setRequestProperty("Content-Type", "multipart/form-data; boundary=b");
        try (OutputStream out = upload.getOutputStream()) {
            out.write("--b\r\nContent-Disposition: form-data; name=\"file\"\r\n\r\n".getBytes("UTF-8"));
            out.write(png.toByteArray());
            out.write("\r\n--b--\r\n".getBytes("UTF-8"));
        }
        // The reply's JSON gives the url path; the \A delimiter makes Scanner read the whole body
        // as one token.
        String url = System.getProperty("taldelor.server") + "/"
                + new JSONObject(new Scanner(upload.getInputStream(), "UTF-8").useDelimiter("\\A").next()).getString("url");

        Chat world = worldChat();
        int row = messageFromAnother("look", url);
        ChatMessage look = world.adapter.getMessage(row);
        // Waits until the row is on screen and its avatar's centre pixel is green, meaning the
        // image was fetched and drawn.
        until(() -> rowOf(world, look) != null && centre(rowOf(world, look)) == Color.GREEN);
        // The cache file is named by the URL's digest, and its size equals the uploaded PNG's, so
        // the bytes were stored as they came.
        assertEquals(png.size(), new File(FileCache.getImageDir(), MiscUtils.digestString(url)).length());
        // drawn again, as another row with that avatar would be, it shows at once, from the cache
        assertEquals(Color.GREEN, centre((BaseChatItemView) world.adapter.getView(row, null, world.messageList)));
        // a view with no placeholder, as the banner is, shows the cached file too
        AsyncImageView banner = new AsyncImageView(panel.getContext());
        banner.disableRoundCorner();
        ImageLoader.getInstance().display(url, new File(FileCache.getImageDir(), MiscUtils.digestString(url)).getPath(), banner);
        // The pixel at (10, 10) is the centre of the 20 by 20 image.
        assertEquals(Color.GREEN, ((BitmapDrawable) banner.getDrawable()).getBitmap().getPixel(10, 10));
    }

    /** The list's row that shows the message, if it is on screen. */
    private static BaseChatItemView rowOf(Chat chat, ChatMessage message) {
        // Only the list's current children are searched, so a row scrolled out of view returns
        // null.
        for (int i = 0; i < chat.messageList.getChildCount(); i++) {
            // Matches by identity, so a message with the same text in another row is not taken.
            if (((BaseChatItemView) chat.messageList.getChildAt(i)).message == message) {
                return (BaseChatItemView) chat.messageList.getChildAt(i);
            }
        }
        return null;
    }

    private static int centre(BaseChatItemView row) {
        // Reads the avatar's bitmap at its centre, clear of any rounded corners.
        Bitmap shown = ((BitmapDrawable) row.avatarView.getDrawable()).getBitmap();
        return shown.getPixel(shown.getWidth() / 2, shown.getHeight() / 2);
    }
}
