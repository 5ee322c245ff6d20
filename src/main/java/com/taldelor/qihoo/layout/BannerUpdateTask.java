/*
 * Replaces the chat's banner with a new image view built from the ad, and caches the picture under
 * a file named by the digest of its URL. It touches chat views, so it must run on the UI thread.
 * The view goes in at index 0 of contentLayout, ahead of all other children.
 */
package com.taldelor.qihoo.layout;

import android.content.Intent;
import android.net.Uri;
import android.widget.LinearLayout;

import com.taldelor.api360.config.MiscUtils;
import com.taldelor.api360.imageloader.AsyncImageView;
import com.taldelor.api360.imageloader.DisplayUtil;
import com.taldelor.api360.imageloader.FileCache;
import com.taldelor.api360.imageloader.StringUtils;
import com.taldelor.qihoo.model.Ad;

/**
 * Shows the ad (picture imageUrl, link) as a banner on top of the chat; a click opens the
 * link.
 */
final class BannerUpdateTask implements Runnable {
    private Chat chat;
    private final Ad ad;

    BannerUpdateTask(Chat chat, Ad ad) {
        this.chat = chat;
        this.ad = ad;
    }

    @Override
    public final void run() {
        // The old banner is removed first, so a null ad or a blank image URL leaves the chat with
        // no banner.
        Chat.removeBanner(chat);
        if (ad == null || StringUtils.isBlank(ad.imageUrl)) {
            return;
        }
        chat.bannerView = new AsyncImageView(chat.getContext());
        chat.bannerView.disableRoundCorner();
        chat.bannerView.setUrl(ad.imageUrl);
        chat.bannerView.setFilePath(FileCache.getImageDir() + "/" + MiscUtils.digestString(ad.imageUrl));
        chat.bannerView.load();
        chat.bannerView.setOnClickListener(v -> {
            try {
                // NEW_TASK lets the link open from a context that may not be an Activity; any
                // failure to start the activity is printed and ignored.
                chat.getContext().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(ad.link))
                        .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
            } catch (Exception e) {
                e.printStackTrace();
            }
        });
        chat.contentLayout.addView(chat.bannerView, 0, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, DisplayUtil.dpToPx(40f)));
    }
}
