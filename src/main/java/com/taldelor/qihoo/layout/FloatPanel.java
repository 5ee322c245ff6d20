/*
 * Lays a tab column and a FrameLayout side by side, stacks all six pages in the frame and shows
 * one at a time through selectTab. Static fields keep the chosen tab across rebuilds. It registers
 * itself as the manager's listener, passes messages and send results to every page, then refreshes
 * the tab badges. The search view and a spinner lie over the pages, and the panel walks the chat
 * and title lists that others fill, to hide keyboards and smiley pickers.
 */
package com.taldelor.qihoo.layout;

import android.app.Activity;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.taldelor.api360.imageloader.DisplayUtil;
import com.taldelor.qihoo.SdkController;
import com.taldelor.qihoo.UiConstants;
import com.taldelor.qihoo.chat.ChatListener;
import com.taldelor.qihoo.chat.ChatManager;
import com.taldelor.qihoo.model.ChatMessage;
import com.taldelor.qihoo.model.Room;
import com.taldelor.qihoo.recorder.PlayerPopup;

import java.util.ArrayList;
import java.util.List;

/**
 * The floating chat panel: a column of tabs (World 0, Private 1, Office 2, History 3, MyRoom 4,
 * Setting 5) beside the selected page. It is the ChatManager's ChatListener and hands messages,
 * send results and room removals on to the pages.
 */
public final class FloatPanel extends LinearLayout implements UiConstants, ChatListener, View.OnClickListener {
    /**
     * Static, so the tab and the open room or contact survive the panel being closed and built again.
     */
    public static int selectedTab = 0;
    public static Object openTarget;
    public static boolean pendingRefresh = false;

    /**
     * The order matches the pages array and the tabs, so index i names page i.
     */
    private static final String[] TAB_NAMES = {"世界", "私聊", "官方", "历史", "我的", "设置"};
    private ChatManager chatManager;
    /**
     * Only read here; entries are added through getChatList and getTitles and must be Chat and
     * TitleBarLayout, as the casts require.
     */
    private List chatList = new ArrayList();
    private List titles = new ArrayList();
    private ChannelItemView searchView;
    private Private privatePage;
    private Office officePage;
    private History historyPage;
    private MyRoom myRoomPage;
    private PanelPage[] pages;
    private TabItem[] tabs = new TabItem[6];
    /**
     * -1 until the first selectTab, so that call sends no onUnselected.
     */
    private int shownTab = -1;
    private LinearLayout tabBar;
    private FrameLayout content;
    private ProgressBar loading;

    public FloatPanel(Activity activity, ChatManager chatManager, PlayerPopup popup) {
        super(activity);
        this.chatManager = chatManager;
        setBackgroundColor(Color.WHITE);
        // Touches on the panel stay here; only those outside it reach the popup and close it.
        setClickable(true);
        tabBar = new LinearLayout(activity);
        tabBar.setOrientation(VERTICAL);
        // 60dp wide until setWidth gives it a share of the panel width.
        addView(tabBar, DisplayUtil.dpToPx(60f), LayoutParams.MATCH_PARENT);
        content = new FrameLayout(activity);
        // Zero width with weight 1 gives the pages all the remaining width.
        addView(content, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1f));

        // The pages' constructors fetch the search view, so it is built first and added last, over them.
        searchView = new ChannelItemView(activity, chatManager, this);
        privatePage = new Private(activity, this, chatManager);
        officePage = new Office(activity, this, chatManager);
        historyPage = new History(activity, chatManager, this);
        myRoomPage = new MyRoom(activity, chatManager, this);
        // World and Setting are not kept in fields; they are reached only through pages.
        pages = new PanelPage[]{new World(activity, searchView, chatManager, this), privatePage, officePage,
                historyPage, myRoomPage, new Setting(activity, searchView, chatManager, this)};
        // The history and my-room pages exist only now, so the search view is linked to them after
        // they are built.
        searchView.setHistory(historyPage);
        searchView.setMyRoom(myRoomPage);
        for (int i = 0; i < pages.length; i++) {
            // Each page stacks its title bar over its content.
            ((LinearLayout) pages[i]).setOrientation(VERTICAL);
            content.addView((View) pages[i], LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
            // Tab i is built in the same pass as page i, so their indexes always agree.
            tabs[i] = new TabItem(activity, TAB_NAMES[i]);
            tabs[i].setOnClickListener(this);
            tabBar.addView(tabs[i], new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f));
        }
        // The private page keeps tab 1, the tab that carries the unread count.
        privatePage.setPrivateTab(tabs[1]);
        // Added after the pages, so the FrameLayout draws it over them.
        content.addView(searchView, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        searchView.hide();
        loading = new ProgressBar(activity);
        // Added last and centred, so it draws over both the pages and the search view.
        content.addView(loading, new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        hideLoading();
        // From here on the manager's callbacks reach this panel; detachListener removes it again.
        chatManager.setListener(this);
        // Until the chat client exists the pages have nothing to show; onStart selects the tab again.
        if (chatManager.getClient() == null) {
            showLoading();
        }
        // Restores the tab of the last panel, or 0 the first time.
        selectTab(selectedTab);
    }

    public final void setWidth(int width) {
        if (width > 0) {
            // E.g. width 600 gives a 100 px tab column; a zero or negative width keeps the current
            // one.
            tabBar.getLayoutParams().width = width / 6;
        }
    }

    public final void setHeight(int height) {
        if (height > 0) {
            // Both columns get the same height.
            tabBar.getLayoutParams().height = height;
            content.getLayoutParams().height = height;
        }
    }

    /**
     * Switches the visible page. The old page hears onUnselected; the new one onSelected once the
     * chat client is there.
     */
    public final void selectTab(int index) {
        hideKeyboard();
        clearSearchResults();
        // Selecting the tab already shown skips onUnselected but still calls onSelected again.
        if (shownTab >= 0 && shownTab != index) {
            pages[shownTab].onUnselected();
        }
        // Kept statically for the next panel, and per instance for the next switch.
        selectedTab = index;
        shownTab = index;
        for (int i = 0; i < pages.length; i++) {
            ((View) pages[i]).setVisibility(i == index ? VISIBLE : GONE);
            tabs[i].setSelected(i == index);
        }
        // Without a client the page stays visible but is not told; onStart repeats the selection.
        if (chatManager.getClient() != null) {
            pages[index].onSelected();
        }
        updateTabCounts();
    }

    @Override
    public void onClick(View view) {
        for (int i = 0; i < tabs.length; i++) {
            // The loop checks every tab; at most one matches.
            if (view == tabs[i]) {
                selectTab(i);
            }
        }
    }

    /**
     * The tab of the room that got a message while not shown carries an empty badge until it is
     * selected; the private tab counts unread messages.
     */
    public final void updateTabCounts() {
        Room room = chatManager.getCurrentRoom();
        // Showing the tab of the current room turns the alert off, so that tab's badge clears in
        // the loop below.
        if (room != null && room.tab != null && room.tab == selectedTab) {
            chatManager.setAlertEnabled(false);
        }
        // Only tabs 2 to 4 show room badges, -1 for the empty badge and 0 for none; e.g. alert on,
        // room tab 3 and tab 0 shown give tab 3 -1 and tabs 2 and 4 zero.
        for (int i = 2; i <= 4; i++) {
            tabs[i].setCount(chatManager.isAlertEnabled() && room != null && room.tab != null && room.tab == i ? -1 : 0);
        }
        if (chatManager.getClient() != null) {
            // The private unread count is worked out on the SDK loop, and only once a client
            // exists.
            SdkController.getInstance().postToLoop(new UnreadCountTask(privatePage));
        }
    }

    /**
     * Called when the panel is dismissed: the private chat stops marking messages read.
     */
    public final void unselectPrivate() {
        // Only the private page hears this, not the page currently shown.
        privatePage.onUnselected();
    }

    public final void detachListener() {
        chatManager.setListener(null);
    }

    public final boolean isFacePickerShown() {
        for (Object chat : chatList) {
            // Chats whose picker was never built are skipped.
            if (((Chat) chat).facePicker != null && ((Chat) chat).facePicker.getVisibility() == VISIBLE) {
                return true;
            }
        }
        return false;
    }

    public final void hideFacePicker() {
        for (Object chat : chatList) {
            if (((Chat) chat).facePicker != null) {
                ((Chat) chat).facePicker.setVisibility(GONE);
            }
        }
    }

    public final boolean isSearchShown() {
        return searchView.getVisibility() == VISIBLE;
    }

    public final void hideSearch() {
        // Same as clearSearchResults; both only hide the search view.
        clearSearchResults();
    }

    public final void clearSearchResults() {
        searchView.hide();
    }

    public final void showLoading() {
        loading.setVisibility(VISIBLE);
    }

    public final void hideLoading() {
        loading.setVisibility(GONE);
    }

    public final void hideKeyboard() {
        // Every registered title bar and chat drops its keyboard.
        for (Object title : titles) {
            ((TitleBarLayout) title).hideKeyboard();
        }
        for (Object chat : chatList) {
            ((Chat) chat).hideKeyboard();
        }
    }

    public final List getChatList() {
        return chatList;
    }

    public final List getTitles() {
        return titles;
    }

    public final ChannelItemView getSearchView() {
        return searchView;
    }

    public final Private getPrivatePage() {
        return privatePage;
    }

    public final History getHistoryPage() {
        return historyPage;
    }

    public final Office getOfficePage() {
        return officePage;
    }

    public final MyRoom getMyRoomPage() {
        return myRoomPage;
    }

    /**
     * The chat is logged in (or the login failed and will be retried): show the selected page.
     */
    @Override
    public void onStart() {
        hideLoading();
        // Reselects the stored tab, so that the page now gets its onSelected call.
        selectTab(selectedTab);
    }

    /**
     * flags 1 is a room message, 0 a direct one.
     */
    @Override
    public void onMessage(ChatMessage message, int flags) {
        // Every page gets every message, whatever tab is shown.
        for (PanelPage page : pages) {
            page.onMessage(message, flags);
        }
        updateTabCounts();
    }

    /**
     * A room that no longer exists.
     */
    @Override
    public void onRoomGone(Long roomId) {
        // Only the history page is told.
        historyPage.removeRoom(roomId);
    }

    /**
     * A send result: the rows show the new state.
     */
    @Override
    public void onSendResult() {
        // All pages refresh their chats, since the result names no message to pick one out.
        for (PanelPage page : pages) {
            page.refreshChat();
        }
    }
}
