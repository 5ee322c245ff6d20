/*
 * Shows the user's private conversations as a session list and a one-to-one chat view that replace
 * each other by visibility. openChat records the contact in selectedContact and
 * FloatPanel.openTarget, loads its history from chatManager and posts a mark-read task to the
 * SdkController loop. closeChat reverses this and reloads the list. Session and unread data are
 * refreshed by tasks posted to that loop. subscribed is true only between onSelected and
 * onUnselected, and it decides whether messages from the open contact are marked read on arrival.
 */
package com.taldelor.qihoo.layout;

import android.content.Context;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.taldelor.api360.imageloader.Logger;
import com.taldelor.api360.imageloader.StringUtils;
import com.taldelor.api360.message.HostInfo;
import com.taldelor.qihoo.ResourceLoader;
import com.taldelor.qihoo.SdkController;
import com.taldelor.qihoo.UiConstants;
import com.taldelor.qihoo.adapter.SessionAdapter;
import com.taldelor.qihoo.chat.ChatManager;
import com.taldelor.qihoo.chat.MessageDao;
import com.taldelor.qihoo.chat.UserDao;
import com.taldelor.qihoo.model.ChatMessage;
import com.taldelor.qihoo.model.UserInfo;

import java.util.ArrayList;
import java.util.List;

public class Private extends LinearLayout implements UiConstants, PanelPage {
    ChatManager chatManager;
    FloatPanel panel;
    private TitleBarLayout titleBar;
    private ListView channelList;
    /**
     * The contact whose chat is open, or null while the list is shown; onUnselected keeps it, so
     * the chat reopens on the next selection.
     */
    UserInfo selectedContact;
    private Chat chatView;
    MessageDao messageDao = new MessageDao();
    SessionAdapter listAdapter;
    /**
     * The same list object handed to chatView.setMsgList; onMessage appends to it and closeChat
     * clears it.
     */
    private List messageList;
    private ResourceLoader drawableProvider = new ResourceLoader();
    private boolean subscribed = false;
    TabItem privateTab;
    UserDao userDao = new UserDao();

    public Private(Context context, FloatPanel panel, ChatManager chatManager) {
        super(context);
        this.panel = panel;
        this.chatManager = chatManager;
        this.titleBar = new TitleBarLayout(getContext(), this.panel.getSearchView(), this.chatManager, this.panel);
        this.titleBar.setTitle("私聊频道");
        this.titleBar.setSearchBtn(true);
        addView(this.titleBar, -1, -2);
        this.chatView = new Chat(getContext(), this.chatManager, this.panel, this.titleBar);
        addView(this.chatView, -1, -1);
        this.chatView.setVisibility(GONE);

        this.channelList = new ListView(getContext());
        this.channelList.setOnTouchListener(new PrivateTouchListener(this));
        addView(this.channelList, -1, -1);
        this.channelList.setScrollingCacheEnabled(false);
        this.channelList.setCacheColorHint(0);
        this.channelList.setDivider(this.drawableProvider.loadDrawable(getContext(), "line.png"));
        List sessionList = new ArrayList();
        this.listAdapter = new SessionAdapter(getContext(), sessionList, this.chatManager);
        this.channelList.setAdapter(this.listAdapter);
        // Row taps go to PrivateItemClickListener, which receives this page.
        this.channelList.setOnItemClickListener(new PrivateItemClickListener(this));
    }

    public final void openChat(UserInfo userInfo) {
        this.titleBar.setBackEnabled(true, new PrivateClickListener(this));
        if (this.chatView != null) {
            this.chatView.setAds(this.chatManager.getAd());
        }
        this.selectedContact = userInfo;
        FloatPanel.openTarget = userInfo;
        // A blank nickname falls back to the user id as the title: an empty nickname with userId
        // u1 gives the title u1.
        if (StringUtils.isBlank(userInfo.nickname)) {
            this.titleBar.setTitle(userInfo.userId);
        } else {
            this.titleBar.setTitle(userInfo.nickname);
        }
        this.channelList.setVisibility(GONE);
        this.chatView.setVisibility(VISIBLE);
        // Private chats target a HostInfo built from the user id, while the room pages use
        // RoomTarget.
        this.chatView.setTarget(new HostInfo(userInfo.userId, null));
        this.messageList = this.chatManager.loadHistory(userInfo.userId, 0, 0L);
        this.chatView.setMsgList(this.messageList);
        // The mark-read task is posted to the SdkController loop after the history has been loaded
        // into the chat.
        SdkController.getInstance().postToLoop(new MarkReadTask(this));
    }

    /**
     * Posts two tasks to the SdkController loop: session targets first, then unread counts.
     */
    private void refreshSessions() {
        SdkController.getInstance().postToLoop(new LoadSessionTargetsTask(this));
        SdkController.getInstance().postToLoop(new UnreadCountTask(this));
    }

    @Override
    public final void onSelected() {
        Logger.log("", "私聊选中");
        // Set before the sessions reload, so messages from the open contact are marked read from
        // now on.
        this.subscribed = true;
        refreshSessions();
        // Office and MyRoom store a Room in openTarget, so the instanceof check keeps those from
        // being treated as a contact. A contact left from an earlier visit is reopened.
        if (FloatPanel.openTarget != null && (FloatPanel.openTarget instanceof UserInfo)) {
            selectedContact = (UserInfo) FloatPanel.openTarget;
        }
        if (this.selectedContact != null) {
            openChat(this.selectedContact);
        }
    }

    @Override
    public final void onUnselected() {
        this.subscribed = false;
    }

    @Override
    public final void onRefresh() {
        // A refresh only reloads sessions; an open chat stays as it is.
        refreshSessions();
    }

    public final void closeChat() {
        this.titleBar.setBackEnabled(false, null);
        this.channelList.setVisibility(VISIBLE);
        this.chatView.setVisibility(GONE);
        this.titleBar.setTitle("私聊频道");
        // messageList is null until openChat has run once.
        if (this.messageList != null) {
            this.messageList.clear();
        }
        this.selectedContact = null;
        FloatPanel.openTarget = null;
        // The chat is redrawn after its list has been emptied.
        this.chatView.refreshMessages();
        refreshSessions();
    }

    @Override
    public final void refreshChat() {
        if (this.chatView != null) {
            this.chatView.refreshAdapter();
        }
    }

    public final void releaseChat() {
        // Calls the static Chat.release, so it does not use this page's chat view.
        Chat.release();
    }

    @Override
    public final void onMessage(ChatMessage message, int flags) {
        // Only flags 0 is handled here, while the room pages react to flags 1.
        if (flags == 0) {
            // With no chat open, only the session list is refreshed.
            if (this.selectedContact == null) {
                refreshSessions();
            } else {
                // Only messages sent by the open contact are appended: with contact u1 open, a
                // message from u2 is not added but still refreshes the sessions below.
                if (this.messageList != null && message.sender.equals(this.selectedContact.userId)) {
                    this.messageList.add(message);
                    if (this.subscribed) {
                        // Marked read here only while this tab is selected.
                        this.messageDao.markRead(this.chatManager.getAppKey(), this.chatManager.getUserId(), this.selectedContact.userId);
                    }
                    if (this.chatView != null) {
                        this.chatView.refreshMessages();
                    }
                }
                // While a chat is open, every flags 0 message refreshes the sessions, whoever sent
                // it.
                refreshSessions();
            }
        }
    }

    public void setPrivateTab(TabItem privateTab) {
        this.privateTab = privateTab;
    }

}
