package com.taldelor.qihoo.chat;

import com.taldelor.api360.message.Message2;
import com.taldelor.api360.message.TextMessage;
import com.taldelor.qihoo.SdkController;
import com.taldelor.qihoo.model.ChatMessage;
import com.taldelor.qihoo.model.MessageState;
import com.taldelor.qihoo.model.UserInfo;

final class ResultRunnable implements Runnable {

    final ChatManager owner;
    private final ChatMessage task;
    private final String fileName;
    private final String url;
    private final int code;
    private final int retry;
    private final Message2 request;
    private final UserInfo item;

    /**
     * fileName receives the third argument and becomes the nickname. url receives the fourth and
     * becomes the avatar URL. retry is always 0.
     */
    ResultRunnable(ChatManager owner, ChatMessage _message, String _imgUrl,
            String _imgName, int _code, Message2 _request, UserInfo _targetUser) {
        this.owner = owner;
        task = _message;
        fileName = _imgUrl;
        url = _imgName;
        code = _code;
        request = _request;
        item = _targetUser;
        retry = 0;
    }

    @Override
    public final void run() {
        UserInfo user = new UserInfo();
        user.userId = task.sender;
        user.nickname = fileName;
        user.avatarUrl = url;
        user.status = code;
        owner.userStore.saveUser(user);

        // isUnread starts true and is cleared only for a message from the user whose chat is
        // open. The stored message carries this flag.
        task.isUnread = true;
        // showBarrage runs for every text message, while dispatchChatText runs only for the
        // open chat.
        if (request instanceof TextMessage) {
            ChatManager.showBarrage(owner, request);
        }
        // a message from the user whose chat is open
        if (item != null && request.getSender().getId().equals(item.userId)) {
            task.isUnread = false;
            if (request instanceof TextMessage) {
                ChatManager.dispatchChatText(owner, request);
            }
        }
        owner.messageStore.saveMessage(owner.getAppKey(), owner.user.getTitle(), request, task.isUnread, MessageState.SUCCESS);
        // The listener is notified on the main thread after the message is stored.
        SdkController.getInstance().postToMain(new CallbackRunnable(this, task, retry));
    }
}
