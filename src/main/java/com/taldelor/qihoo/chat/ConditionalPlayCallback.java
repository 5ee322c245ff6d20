package com.taldelor.qihoo.chat;

import com.taldelor.api360.config.MiscUtils;
import com.taldelor.api360.imageloader.FileCache;
import com.taldelor.api360.message.Message2;
import com.taldelor.qihoo.SdkController;
import com.taldelor.qihoo.model.UserInfo;

final class ConditionalPlayCallback implements DownloadCallback {

    private ChatManager owner;
    private final UserInfo item;
    private final Message2 request;

    ConditionalPlayCallback(ChatManager owner,
                                   final UserInfo _item,
                                   final Message2 item2) {
        this.owner = owner;
        this.item = _item;
        this.request = item2;
    }

    @Override
    public final void onDownloaded(String url) {
        // Plays only when the message comes from the user whose chat is open, with the same
        // autoPlayEnabled and listener checks as PlayCallback. A null item plays nothing, and
        // otherwise request must be non-null.
        if (item != null
                && request.getSender().getId().equals(item.userId)
                && owner.autoPlayEnabled && SdkController.getInstance().hasListener()) {
            String fileName = FileCache.getUvDir()
                    + "/" + MiscUtils.digestString(url);
            AudioPlayer.getInstance().enqueue(fileName, fileName);
        }
    }
}
