/*
 * Binds a ChatMessage to a row whose views a subclass builds in initViews, which the constructor
 * calls before it registers this object as click listener on the avatar and the voice bubble.
 * setMessage reads name, avatar and level out of the message's encoded JSON, picks the text or the
 * voice bubble, and matches the voice animation to AudioPlayer's current item. Clicks either open
 * a private chat or play the voice file, first downloading it through FileDownloader, which
 * reports back through onDownloaded.
 */
package com.taldelor.qihoo.layout;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.taldelor.api360.config.MiscUtils;
import com.taldelor.api360.imageloader.AsyncImageView;
import com.taldelor.api360.imageloader.DisplayUtil;
import com.taldelor.api360.imageloader.FileCache;
import com.taldelor.api360.imageloader.StringUtils;
import com.taldelor.api360.net.login.MessageType;
import com.taldelor.qihoo.ResourceLoader;
import com.taldelor.qihoo.UiConstants;
import com.taldelor.qihoo.chat.AudioPlayer;
import com.taldelor.qihoo.chat.ChatManager;
import com.taldelor.qihoo.chat.DownloadCallback;
import com.taldelor.qihoo.chat.FileDownloader;
import com.taldelor.qihoo.model.ChatMessage;
import com.taldelor.qihoo.model.MessageState;
import com.taldelor.qihoo.util.SmileyParser;
import com.taldelor.qihoo.view.ErrorView;

import java.io.File;

import org.json.JSONObject;

/**
 * One row of a chat's message list. Subclasses build the views in initViews; this class fills them
 * from a ChatMessage: time, sender name and avatar from the message's JSON data, the text or the voice
 * bubble, and the sending state.
 */
public abstract class BaseChatItemView extends RelativeLayout
        implements UiConstants, View.OnClickListener, DownloadCallback {
    protected Context context;
    protected ResourceLoader resourceLoader;
    protected Chat chat;
    protected ChatManager chatManager;
    /**
     * Avatar edge in pixels; subclasses also use it to cap bubble width.
     */
    protected int avatarSize = DisplayUtil.dpToPx(40f);
    protected TextView timeView;
    protected AsyncImageView avatarView;
    protected TextView nameView;
    protected TextView contentView;
    protected TextView voiceDurationView;
    protected ErrorView sendingView;
    protected ErrorView failView;
    protected TextView extraView;
    protected ChatMessage message;
    /**
     * Filled by setMessage and passed on when a click on the avatar opens a private chat.
     */
    private String nickname;
    private String avatar;
    private int level;

    public BaseChatItemView(Context context, ResourceLoader resourceLoader, Chat chat, ChatManager chatManager) {
        super(context);
        this.context = context;
        this.resourceLoader = resourceLoader;
        this.chat = chat;
        this.chatManager = chatManager;
        // initViews must create avatarView and voiceDurationView, since the next lines register
        // listeners on them; it runs before any subclass constructor body.
        initViews();
        voiceDurationView.setOnClickListener(this);
        avatarView.setOnClickListener(this);
    }

    protected void initViews() {
        setPadding(0, DisplayUtil.dpToPx(5f), 0, DisplayUtil.dpToPx(5f));
    }

    protected abstract AnimationDrawable getVoiceAnimation(TextView view);

    protected void stopVoiceAnimation() {
        getVoiceAnimation(voiceDurationView).stop();
    }

    protected boolean isAvatarClickDisabled() {
        return false;
    }

    /**
     * Times are in seconds. The time shows only when more than a minute has passed since the
     * previous message, or on the first row (previous 0).
     */
    public final void updateTime(Long time, long previous) {
        // Seconds become milliseconds for formatTime, e.g. 90 becomes 90000.
        timeView.setText(MiscUtils.formatTime(time * 1000));
        // E.g. previous 100 and time 161 differ by 61, so the time shows; time 160 differs by
        // exactly 60 and hides it.
        timeView.setVisibility(time - previous > 60 ? VISIBLE : GONE);
    }

    public final void setMessage(ChatMessage message) {
        this.message = message;
        nickname = message.sender;
        avatar = "";
        level = 1;
        try {
            JSONObject data = new JSONObject(StringUtils.decodeString(message.data));
            // A missing key keeps the sender id as nickname and 1 as level.
            nickname = data.optString("nickname", nickname);
            avatar = data.optString("avatar");
            level = data.optInt("level", 1);
        } catch (Exception e) {
            // no data: the sender id stands for the name
        }
        // A nickname that is present but blank also falls back to the sender id.
        nameView.setText(StringUtils.isBlank(nickname) ? message.sender : nickname);
        avatarView.setUrl(avatar);
        avatarView.setFilePath(FileCache.getImageDir() + "/" + MiscUtils.digestString(avatar));
        avatarView.load();

        boolean voice = message.contentType == MessageType.EMT_MIX_VOICEFILE_EX;
        // A null state counts as sent; any state other than SUCCESS shows an indicator beside the
        // visible bubble.
        boolean unsent = message.state != null && message.state != MessageState.SUCCESS;
        contentView.setVisibility(voice ? GONE : VISIBLE);
        voiceDurationView.setVisibility(voice ? VISIBLE : GONE);
        sendingView.setVisibility(!voice && unsent ? VISIBLE : GONE);
        failView.setVisibility(voice && unsent ? VISIBLE : GONE);
        if (!voice) {
            contentView.setText(SmileyParser.parse(context, message.text == null ? "" : message.text));
            return;
        }
        voiceDurationView.setText(message.duration / 1000 + "\"");
        // The animation runs only while the player's current item value equals this row's voice
        // path, so a row bound to another message stops animating.
        if (AudioPlayer.getInstance().getCurrentItem() != null
                && voicePath().equals(AudioPlayer.getInstance().getCurrentItem().value)) {
            getVoiceAnimation(voiceDurationView).start();
        } else {
            stopVoiceAnimation();
        }
    }

    /**
     * A recorded message keeps its own file in voicePath; a received one is downloaded under the
     * digest of its URL.
     */
    private String voicePath() {
        // This path is both the file checked before playing and the key compared with the player's
        // current item.
        return message.voicePath != null ? message.voicePath
                : FileCache.getUvDir() + "/" + MiscUtils.digestString(message.voiceUrl);
    }

    @Override
    public void onClick(View view) {
        if (view == avatarView) {
            // Subclasses can turn the avatar click off by overriding isAvatarClickDisabled.
            if (!isAvatarClickDisabled()) {
                chat.openPrivateChat(message.sender, avatar, nickname, level);
            }
        } else if (new File(voicePath()).exists()) {
            AudioPlayer.getInstance().enqueue(voicePath(), voicePath());
        } else if (message.voiceUrl != null) {
            FileDownloader.getInstance().enqueue(chatManager, message.voiceUrl, this);
        }
    }

    @Override
    public void onDownloaded(String url) {
        // A download callback may name another URL or arrive after the row shows a different
        // message, so it plays only when the URL still matches and the file exists.
        if (message.voiceUrl != null && message.voiceUrl.equals(url) && new File(voicePath()).exists()) {
            AudioPlayer.getInstance().enqueue(voicePath(), voicePath());
        }
    }
}
