/*
 * Shows the world chat room as a title bar over a chat view that is always visible. On selection,
 * it closes the history, office and user rooms through the panel, then points the chat at
 * chatManager's world room with its message list. Touches that reach the page clear the search
 * results.
 */
package com.taldelor.qihoo.layout;

import android.content.Context;
import android.view.MotionEvent;
import android.widget.LinearLayout;

import com.taldelor.api360.message.RoomTarget;
import com.taldelor.qihoo.UiConstants;
import com.taldelor.qihoo.chat.ChatManager;
import com.taldelor.qihoo.model.ChatMessage;

public class World extends LinearLayout implements UiConstants, PanelPage {
    private ChatManager chatManager;
    private ChannelItemView searchView;
    private FloatPanel panel;
    private Chat chatView;

    public World(Context context, ChannelItemView searchView, ChatManager chatManager, FloatPanel panel) {
        super(context);
        this.panel = panel;
        this.chatManager = chatManager;
        this.searchView = searchView;
        TitleBarLayout titleBar = new TitleBarLayout(getContext(), this.searchView, this.chatManager, this.panel);
        titleBar.setTitle("世界频道");
        titleBar.setSearchBtn(true);
        addView(titleBar, -1, -2);
        this.chatView = new Chat(getContext(), this.chatManager, this.panel, titleBar);
        // Unlike the other room pages, the chat view is never hidden and there is no list to
        // switch to.
        addView(this.chatView, -1, -1);
    }

    /**
     * Nothing happens when chatManager is null. The history, office and
     * user rooms are left before the chat is pointed at the world room. If there is no world room, the
     * chat keeps its previous target.
     */
    @Override
    public final void onSelected() {
        if (this.chatManager != null) {
            if (this.chatView != null) {
                this.chatView.setAds(this.chatManager.getAd());
            }
            this.panel.getHistoryPage().exitRoom();
            this.panel.getOfficePage().leave();
            this.panel.getMyRoomPage().leaveChannel();
            if (this.chatManager.getWorldRoom() != null) {
                this.chatView.setTarget(new RoomTarget(this.chatManager.getWorldRoom().id));
                this.chatView.setMsgList(this.chatManager.getWorldMessages());
            }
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

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Clears the search results on each touch the page itself receives, before the default
        // handling.
        panel.clearSearchResults();
        return super.onTouchEvent(event);
    }
}
