package com.taldelor.qihoo.chat;

import com.taldelor.api360.config.MiscUtils;
import com.taldelor.api360.imageloader.FileCache;
import com.taldelor.api360.message.TaldelorMessage;
import com.taldelor.qihoo.SdkController;
import com.taldelor.qihoo.model.UserInfo;

final class ConditionalPlayCallback implements DownloadCallback {

    private ChatManager owner;
    private final UserInfo openChatUser;
    private final TaldelorMessage message;

    ConditionalPlayCallback(ChatManager owner,
                                   final UserInfo openChatUser,
                                   final TaldelorMessage message) {
        this.owner = owner;
        this.openChatUser = openChatUser;
        this.message = message;
    }

    @Override
    public final void onDownloaded(String url) {
        // Plays only when the message comes from the user whose chat is open, with the same
        // autoPlayEnabled and danmu window checks as PlayCallback. A null openChatUser plays
        // nothing, and otherwise message must be non-null.
        if (openChatUser != null
                && message.getSender().getId().equals(openChatUser.userId)
                && owner.autoPlayEnabled && SdkController.getInstance().hasDanmuWindow()) {
            String fileName = FileCache.getUvDir()
                    + "/" + MiscUtils.digestString(url);
            AudioPlayer.getInstance().enqueue(fileName, fileName);
        }
    }
}
