package com.taldelor.qihoo.layout;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.os.SystemClock;
import android.text.style.ImageSpan;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ListView;

import com.taldelor.api360.message.RoomTarget;
import com.taldelor.api360.net.login.MessageType;
import com.taldelor.qihoo.SdkController;
import com.taldelor.qihoo.chat.ChatManager;
import com.taldelor.qihoo.dao.ConfigDao;
import com.taldelor.qihoo.model.Group;
import com.taldelor.qihoo.model.Message2;
import com.taldelor.qihoo.model.MessageState;
import com.taldelor.qihoo.model.Room;
import com.taldelor.qihoo.recorder.PlayerPopup;
import com.taldelor.qihoo.util.SmileyParser;
import com.taldelor.stub.ChatService;

import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The floating panel as SdkController opens it (init, login, start) against the chat service
 * stand-in: each screen, and each control the chat jobs go through.
 */
@RunWith(RobolectricTestRunner.class)
public class FloatPanelTest {
    private static ChatService service;
    private FloatPanel panel;
    private ChatManager chat;

    static void until(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out");
            }
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Before
    public void openPanel() throws Exception {
        if (service == null) {
            service = new ChatService(0).start();
            System.setProperty("taldelor.server", "http://127.0.0.1:" + service.getPort());
        }
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        SdkController sdk = SdkController.getInstance();
        sdk.init(activity);
        sdk.login("token-" + SystemClock.uptimeMillis());
        sdk.start();
        panel = (FloatPanel) ((ViewGroup) sdk.getDialog().getContentView()).getChildAt(0);
        chat = worldChat().roomSession;
        until(() -> worldChat().adapter != null);
    }

    @After
    public void closePanel() throws InterruptedException {
        // The client logs out on its own thread; its receiver goes with this test's context.
        SdkController.getInstance().destroy();
        for (int i = 0; i < 25; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private View tab(int index) {
        return ((ViewGroup) panel.getChildAt(0)).getChildAt(index);
    }

    private View page(int index) {
        return ((ViewGroup) panel.getChildAt(1)).getChildAt(index);
    }

    private Chat worldChat() {
        return (Chat) ((ViewGroup) page(0)).getChildAt(1);
    }

    private static Chat chatOf(View page) {
        for (int i = 0; i < ((ViewGroup) page).getChildCount(); i++) {
            if (((ViewGroup) page).getChildAt(i) instanceof Chat) {
                return (Chat) ((ViewGroup) page).getChildAt(i);
            }
        }
        return null;
    }

    private void select(int index) {
        tab(index).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        for (int i = 0; i < 6; i++) {
            assertEquals(i == index ? View.VISIBLE : View.GONE, page(i).getVisibility());
            assertEquals(i == index, tab(i).isSelected());
        }
        assertEquals(index, FloatPanel.selectedTab);
        // the page's title bar and content are stacked, each as wide as the page
        panel.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY));
        panel.layout(0, 0, 720, 400);
        ViewGroup shown = (ViewGroup) page(index);
        for (int i = 0; i < shown.getChildCount(); i++) {
            if (shown.getChildAt(i).getVisibility() == View.VISIBLE) {
                assertEquals(shown.getWidth(), shown.getChildAt(i).getWidth());
            }
        }
    }

    @Test
    public void worldScreenShowsTheWorldRoomAndClosesIntoTheSmallMode() throws Exception {
        PlayerPopup popup = SdkController.getInstance().getDialog();
        assertTrue(popup.isShowing());
        select(0);
        assertEquals(chat.getWorldRoom().id.longValue(), ((RoomTarget) worldChat().target).getId());
        assertTrue(worldChat().messages == chat.getWorldMessages());

        // the close button: the panel goes, the mic bubble and the danmu window come
        ((ViewGroup) popup.getContentView()).getChildAt(1).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(popup.isShowing());
        assertTrue(SdkController.getInstance().hasListener());
        assertEquals(null, SdkController.getInstance().getDialog());

        // start (what a tap on the bubble calls) opens it again; a touch outside closes it the same way
        SdkController.getInstance().start();
        popup = SdkController.getInstance().getDialog();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(popup.isShowing());
        long now = SystemClock.uptimeMillis();
        popup.getContentView().dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 5000, 0));
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(popup.isShowing());
    }

    /** A text from another user in the world room; returns its row. */
    private int messageFromAnother() {
        Message2 other = new Message2();
        other.sender = "another";
        other.username = chat.getUserId();
        other.body = MessageType.EMT_MIX_TEXT;
        other.mediaUrl = "bad words";
        other.timestamp = 1L;
        chat.getWorldMessages().add(other);
        worldChat().refreshMessages();
        return worldChat().adapter.getCount() - 1;
    }

    @Test
    public void privateScreenOpensAChatFromAnAvatarAndListsTheSession() throws Exception {
        Chat world = worldChat();
        int row = messageFromAnother();
        ((BaseChatItemView) world.adapter.getView(row, null, world.messageList)).avatarView.performClick();
        Private page = panel.getPrivatePage();
        assertEquals(View.VISIBLE, page.getVisibility());
        Chat chatView = chatOf(page);
        assertEquals(View.VISIBLE, chatView.getVisibility());
        assertEquals("another", ((TitleBarLayout) page.getChildAt(0)).titleText.getText().toString());
        chatView.inputField.setText("hi");
        chatView.sendText.performClick();

        ((TitleBarLayout) page.getChildAt(0)).backButton.performClick();
        ListView sessions = (ListView) page.getChildAt(2);
        assertEquals(View.VISIBLE, sessions.getVisibility());
        until(() -> sessions.getAdapter().getCount() == 1);
        sessions.performItemClick(null, 0, 0);
        assertEquals(View.VISIBLE, chatView.getVisibility());
        assertEquals("hi", chatView.adapter.getMessage(0).mediaUrl);
    }

    @Test
    public void officeScreenListsRoomsAndEntersOne() throws Exception {
        select(2);
        ListView rooms = (ListView) panel.getOfficePage().getChildAt(2);
        assertEquals(chat.getOfficeRooms().size(), rooms.getAdapter().getCount());
        Room room = (Room) rooms.getAdapter().getItem(0);
        rooms.performItemClick(null, 0, 0);
        assertEquals(View.VISIBLE, chatOf(panel.getOfficePage()).getVisibility());
        assertEquals(room.id, chat.getCurrentRoom().id);
        ((TitleBarLayout) panel.getOfficePage().getChildAt(0)).backButton.performClick();
        assertEquals(null, chat.getCurrentRoom());
        assertEquals(View.VISIBLE, rooms.getVisibility());
    }

    @Test
    public void historyScreenFindsAChannelByIdAndEntersIt() throws Exception {
        // another user's channel, made the way the program makes it
        ChatManager owner = ChatManager.create(chat.getAppKey(), "owner-" + SystemClock.uptimeMillis());
        until(() -> owner.isReady());
        Room channel = new Room();
        owner.createRoom("theirs", channel);

        select(3);
        History page = panel.getHistoryPage();
        TitleBarLayout title = (TitleBarLayout) page.getChildAt(0);
        title.searchButton.performClick();
        assertEquals(View.VISIBLE, title.idInput.getVisibility());
        title.idInput.setText(String.valueOf(((Room) chat.getOfficeRooms().get(0)).id));
        title.idInput.onEditorAction(3);
        until(() -> "频道不存在".equals(ShadowToast.getTextOfLatestToast()));
        title.idInput.setText(String.valueOf(channel.id));
        title.idInput.onEditorAction(3);
        until(() -> panel.getSearchView().getVisibility() == View.VISIBLE);
        panel.getSearchView().container.performClick();
        assertEquals(channel.id, chat.getCurrentRoom().id);
        assertEquals(View.VISIBLE, chatOf(page).getVisibility());
        assertEquals("theirs", ((Group) ((ListView) page.getChildAt(2)).getAdapter().getItem(0)).name);
    }

    @Test
    public void myRoomScreenRefusesAnEmptyNameThenCreatesAndDisbandsTheRoom() throws Exception {
        select(4);
        MyRoom page = panel.getMyRoomPage();
        View create = ((ViewGroup) ((ViewGroup) page.getChildAt(2)).getChildAt(2)).getChildAt(0);
        create.performClick();
        assertEquals("频道名不能为空", ShadowToast.getTextOfLatestToast());
        page.nameInput.setText("room");
        create.performClick();
        until(() -> chat.getUserRoom() != null && chat.getUserRoom().id != null);
        until(() -> page.chatView.getVisibility() == View.VISIBLE);
        assertEquals(chat.getUserRoom().id, chat.getCurrentRoom().id);
        assertEquals("room", page.titleBar.titleText.getText().toString());

        // the profile button shows the id; disbanding asks first
        page.titleBar.profileButton.performClick();
        assertEquals(View.VISIBLE, page.idPanel.getVisibility());
        ((ViewGroup) page.idPanel.getChildAt(2)).getChildAt(0).performClick();
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        until(() -> chat.getUserRoom().id == null);
        assertEquals(View.VISIBLE, page.getChildAt(2).getVisibility());
        assertEquals(null, chat.getCurrentRoom());
    }

    @Test
    public void settingSwitchesAreKept() throws Exception {
        select(5);
        ViewGroup setting = (ViewGroup) page(5);
        CheckBox voice = (CheckBox) ((ViewGroup) setting.getChildAt(1)).getChildAt(0);
        CheckBox danmu = (CheckBox) ((ViewGroup) setting.getChildAt(3)).getChildAt(0);
        assertTrue(voice.isChecked() && danmu.isChecked());
        voice.performClick();
        danmu.performClick();
        assertFalse(chat.isVibrateEnabled() || chat.isNotifyEnabled());
        assertFalse(ConfigDao.query2(chat.getAppKey(), chat.getUserId()).autoPlay);
        assertFalse(ConfigDao.query2(chat.getAppKey(), chat.getUserId()).barrage);
    }

    @Test
    public void sendTextAddsItToTheList() throws Exception {
        Chat world = worldChat();
        int before = world.adapter.getCount();
        world.inputField.setText("hello");
        world.sendText.performClick();
        assertEquals(before + 1, world.adapter.getCount());
        assertEquals("", world.inputField.getText().toString());
        Message2 sent = world.adapter.getMessage(before);
        assertEquals("hello", sent.mediaUrl);
        until(() -> sent.state == MessageState.SUCCESS);
        world.sendText.performClick();
        assertEquals(before + 1, world.adapter.getCount());
    }

    @Test
    public void emojiPickerInsertsASmiley() throws Exception {
        Chat world = worldChat();
        world.faceButton.performClick();
        assertTrue(panel.isMenuShown());
        world.facePicker.performItemClick(null, 2, 2);
        assertEquals("[s3]", world.inputField.getText().toString());
        assertEquals(1, world.inputField.getText().getSpans(0, 4, ImageSpan.class).length);
        // a code with no image stays plain text
        world.inputField.setText(SmileyParser.parse(world.getContext(), "[s99]"));
        assertEquals(0, world.inputField.getText().getSpans(0, 5, ImageSpan.class).length);
        panel.hideMenu();
        assertFalse(panel.isMenuShown());
    }

    @Test
    public void holdToTalkShowsTheMeterAndRefusesATooShortRecording() throws Exception {
        Chat world = worldChat();
        world.recordButton.performClick();
        assertEquals(View.VISIBLE, world.holdToTalkText.getVisibility());
        int children = world.rootLayout.getChildCount();
        long now = SystemClock.uptimeMillis();
        world.holdToTalkText.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
        assertEquals(children + 1, world.rootLayout.getChildCount());
        world.holdToTalkText.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 1, 1, 0));
        assertEquals(children, world.rootLayout.getChildCount());
        until(() -> "录音时间过短".equals(ShadowToast.getTextOfLatestToast()));
        world.keyboardButton.performClick();
        assertEquals(View.VISIBLE, world.inputField.getVisibility());
    }

    @Test
    public void reportAMessageAfterConfirm() throws Exception {
        Chat world = worldChat();
        int position = messageFromAnother();
        world.messageList.getOnItemLongClickListener().onItemLongClick(world.messageList, null, position, position);
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertNotNull(dialog);
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        until(() -> "举报成功".equals(ShadowToast.getTextOfLatestToast()));
    }
}
