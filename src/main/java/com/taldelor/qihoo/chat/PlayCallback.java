package com.taldelor.qihoo.chat;

import com.taldelor.api360.config.MiscUtils;
import com.taldelor.api360.imageloader.FileCache;
import com.taldelor.qihoo.SdkController;

final class PlayCallback implements DownloadCallback {

    private ChatManager owner;

    PlayCallback(ChatManager owner) {
        this.owner = owner;
    }

    @Override
    public final void onDownloaded(String url) {
        // Auto-play needs autoPlayEnabled and a danmu window. The url's digest names the
        // file that DownloadRunnable renames into place.
        if (owner.autoPlayEnabled && SdkController.getInstance().hasDanmuWindow()) {
            String fileName = FileCache.getUvDir()
                    + "/" + MiscUtils.digestString(url);
            AudioPlayer.getInstance().enqueue(fileName, fileName);
        }
    }
}
