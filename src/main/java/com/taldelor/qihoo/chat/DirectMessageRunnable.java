/*
 * Handles one incoming direct message. run saves the sender's profile and decides whether the
 * message counts as unread. For text it also shows the message and feeds the open chat. It then
 * stores the message through the owner's message store and posts a CallbackRunnable to the main
 * thread. The order matters, since the listener callback runs only after the message is saved.
 */
package com.taldelor.qihoo.chat;

import com.taldelor.api360.message.TaldelorMessage;
import com.taldelor.api360.message.TextMessage;
import com.taldelor.qihoo.SdkController;
import com.taldelor.qihoo.model.ChatMessage;
import com.taldelor.qihoo.model.MessageState;
import com.taldelor.qihoo.model.UserInfo;

final class DirectMessageRunnable implements Runnable {

    final ChatManager owner;
    private final ChatMessage record;
    private final String nickname;
    private final String avatarUrl;
    private final int level;
    private final int retry;
    /**
     * The message as received. Its sender id is compared with openChatUser to detect the open
     * chat.
     */
    private final TaldelorMessage message;
    /**
     * The user whose chat was open when this runnable was built. When it is null, every message
     * stays unread.
     */
    private final UserInfo openChatUser;

    /**
     * nickname, avatarUrl and level are the sender's profile, saved for the sender. retry is
     * always 0.
     */
    DirectMessageRunnable(ChatManager owner, ChatMessage record, String nickname,
            String avatarUrl, int level, TaldelorMessage message, UserInfo openChatUser) {
        this.owner = owner;
        this.record = record;
        this.nickname = nickname;
        this.avatarUrl = avatarUrl;
        this.level = level;
        this.message = message;
        this.openChatUser = openChatUser;
        retry = 0;
    }

    @Override
    public final void run() {
        // A fresh UserInfo is built from record.sender and the passed profile, so each message
        // passes the latest profile to saveUser.
        UserInfo user = new UserInfo();
        user.userId = record.sender;
        user.nickname = nickname;
        user.avatarUrl = avatarUrl;
        user.level = level;
        owner.userStore.saveUser(user);

        // isUnread starts true and is cleared only for a message from the user whose chat is
        // open. The stored message carries this flag.
        record.isUnread = true;
        // showBarrage runs for every text message, while dispatchChatText runs only for the
        // open chat.
        if (message instanceof TextMessage) {
            ChatManager.showBarrage(owner, message);
        }
        // a message from the user whose chat is open
        if (openChatUser != null && message.getSender().getId().equals(openChatUser.userId)) {
            record.isUnread = false;
            if (message instanceof TextMessage) {
                ChatManager.dispatchChatText(owner, message);
            }
        }
        // The unread flag saved is record.isUnread as decided above, and the state is always
        // SUCCESS.
        owner.messageStore.saveMessage(owner.getAppKey(), owner.user.getUserId(), message, record.isUnread, MessageState.SUCCESS);
        // The listener is notified on the main thread after the message is stored.
        SdkController.getInstance().postToMain(new CallbackRunnable(this, record, retry));
    }
}
