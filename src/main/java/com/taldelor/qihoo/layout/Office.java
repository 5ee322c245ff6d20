/*
 * Lists the official chat rooms from chatManager and opens one in a chat view on the same page,
 * swapping the list and the chat by visibility. onSelected rebuilds the list and reopens the
 * current room if it is an office room. enterChannel closes the history and user rooms, then
 * switches chatManager into the chosen room. leave closes the room only while it is still the
 * current one. selectedChannel and the static FloatPanel.openTarget record the open room between
 * these calls.
 */
package com.taldelor.qihoo.layout;

import android.content.Context;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.taldelor.api360.imageloader.Logger;
import com.taldelor.api360.message.RoomTarget;
import com.taldelor.qihoo.ResourceLoader;
import com.taldelor.qihoo.UiConstants;
import com.taldelor.qihoo.chat.ChatManager;
import com.taldelor.qihoo.model.ChatMessage;
import com.taldelor.qihoo.model.Room;
import com.taldelor.qihoo.model.RoomType;

import java.util.ArrayList;
import java.util.List;

public class Office extends LinearLayout implements UiConstants, PanelPage {
    private ChatManager chatManager;
    FloatPanel panel;
    private TitleBarLayout titleBar;
    private ListView channelList;
    private Chat chatView;
    private Room selectedChannel;
    /**
     * Backed by the list created in the constructor; onSelected clears and refills it.
     */
    private ArrayAdapter adapter;
    private ResourceLoader drawableProvider = new ResourceLoader();


    public Office(Context context, FloatPanel panel, ChatManager chatManager) {
        super(context);
        this.panel = panel;
        this.chatManager = chatManager;
        this.titleBar = new TitleBarLayout(getContext(), this.panel.getSearchView(), this.chatManager, this.panel);
        this.titleBar.setTitle("官方聊天室");
        this.titleBar.setSearchBtn(true);
        addView(this.titleBar, -1, -2);
        this.chatView = new Chat(getContext(), this.chatManager, this.panel, this.titleBar);
        addView(this.chatView, -1, -1);
        this.chatView.setVisibility(GONE);

        this.channelList = new ListView(getContext());
        addView(this.channelList, -1, -1);
        this.channelList.setScrollingCacheEnabled(false);
        // A cache color hint of 0 is transparent, so the list does not paint a solid background
        // while scrolling.
        this.channelList.setCacheColorHint(0);
        this.channelList.setDivider(this.drawableProvider.loadDrawable(getContext(), "line.png"));
        this.channelList.setOnTouchListener(new OfficeTouchListener(this));
        // Starts empty; rooms are added only in onSelected.
        List channels = new ArrayList();
        this.adapter = new ChannelListAdapter(getContext(), channels);
        this.channelList.setAdapter(this.adapter);
        // Row taps go to OfficeItemClickListener, which receives this page.
        this.channelList.setOnItemClickListener(new OfficeItemClickListener(this));
    }

    /**
     * The history room and the user's room are left before switching, so only this room is
     * open. tab is set to 2 before switchRoom.
     */
    public final void enterChannel(Room channel) {
        this.panel.getHistoryPage().exitRoom();
        this.panel.getMyRoomPage().leaveChannel();
        if (this.chatView != null) {
            this.chatView.setAds(this.chatManager.getAd());
        }
        FloatPanel.openTarget = channel;
        // The back button uses OfficeClickListener, which receives this page.
        this.titleBar.setBackEnabled(true, new OfficeClickListener(this));
        this.titleBar.setTitle(channel.name);
        this.channelList.setVisibility(GONE);
        this.chatView.setVisibility(VISIBLE);
        channel.tab = 2;
        this.chatManager.switchRoom(channel);
        this.chatView.setTarget(new RoomTarget(channel.id));
        this.chatView.setMsgList(this.chatManager.getRoomMessages());
        // Recorded last; leave compares its id with the current room before closing anything.
        this.selectedChannel = channel;
    }

    public final void leave() {
        // When selectedChannel is room A but the current room is B, or either is null, nothing is
        // closed and the chat stays visible.
        if (this.selectedChannel != null && this.chatManager.getCurrentRoom() != null && this.selectedChannel.id.equals(this.chatManager.getCurrentRoom().id)) {
            Logger.log("", "offic leave");
            this.chatManager.leaveCurrentRoom();
            this.titleBar.setBackEnabled(false, null);
            this.channelList.setVisibility(VISIBLE);
            this.chatView.setVisibility(GONE);
            this.titleBar.setTitle("官方聊天室");
            // openTarget and selectedChannel are reset before the panel recounts its tabs.
            FloatPanel.openTarget = null;
            this.selectedChannel = null;
            panel.updateTabCounts();
        }
    }

    @Override
    public final void onSelected() {
        // The list is rebuilt from chatManager on every selection. If the current room is an
        // office room, it is entered again so the open chat comes back when returning to this tab.
        this.adapter.clear();
        // The raw list from getOfficeRooms is cast to List<Room>, so any element that is not a
        // Room throws ClassCastException in this loop.
        for (Room obj : (List<Room>) this.chatManager.getOfficeRooms()) {
            this.adapter.add(obj);
        }
        this.adapter.notifyDataSetChanged();
        if (chatManager.getCurrentRoom() != null && chatManager.getCurrentRoom().type == RoomType.OFFICE) {
            // enterChannel also closes the history and user rooms and calls switchRoom with the
            // room that is already current.
            enterChannel(chatManager.getCurrentRoom());
        }

    }

    @Override
    public final void onUnselected() {
    }

    @Override
    public final void onRefresh() {
    }

    @Override
    public final void refreshChat() {
        if (this.chatView != null) {
            this.chatView.refreshAdapter();
        }
    }

    @Override
    public final void onMessage(ChatMessage message, int flags) {
        // Only flags 1 refreshes the chat messages.
        if (flags == 1) {
            this.chatView.refreshMessages();
        }
    }
}
