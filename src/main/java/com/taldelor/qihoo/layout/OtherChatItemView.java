/*
 * Builds a row laid out left to right: the time centred on top, the avatar at the left, the name
 * beside it, and under the name a container with both the text and the voice bubble, each with its
 * state icon on its right. The voice bubble carries a looping animation as its left drawable,
 * which getVoiceAnimation reads back and stopVoiceAnimation replaces.
 */
package com.taldelor.qihoo.layout;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.taldelor.api360.imageloader.AsyncImageView;
import com.taldelor.api360.imageloader.DisplayUtil;
import com.taldelor.qihoo.ResourceLoader;
import com.taldelor.qihoo.chat.ChatManager;
import com.taldelor.qihoo.util.ViewUtils;
import com.taldelor.qihoo.view.ErrorView;

/**
 * Left-aligned chat item for messages from other users, the mirror of OwnChatItemView. Its
 * avatar opens a private chat with the sender.
 */
public final class OtherChatItemView extends BaseChatItemView {

	public OtherChatItemView(Context context, ResourceLoader resourceloader, Chat chat, ChatManager messagecontroller) {
		super(context, resourceloader, chat, messagecontroller);
	}

	/**
	 * Three frames at 300 ms each make one loop every 900 ms, repeated until stopped.
	 */
	private AnimationDrawable createVoiceAnimation() {
		AnimationDrawable animationdrawable = new AnimationDrawable();
		animationdrawable.addFrame(resourceLoader.loadDrawable(getContext(), "chat_anim_voice_white_3.png"), 300);
		animationdrawable.addFrame(resourceLoader.loadDrawable(getContext(), "chat_anim_voice_white_1.png"), 300);
		animationdrawable.addFrame(resourceLoader.loadDrawable(getContext(), "chat_anim_voice_white_2.png"), 300);
		animationdrawable.setOneShot(false);
		return animationdrawable;
	}

	/**
	 * The animation sits in the left slot, index 0 of the compound drawables.
	 */
	@Override
	protected final AnimationDrawable getVoiceAnimation(TextView view) {
		// The cast holds because initViews and stopVoiceAnimation always put an AnimationDrawable
		// in this slot.
		return (AnimationDrawable) view.getCompoundDrawables()[0];
	}

	private TextView createBubble() {
		TextView bubble = new TextView(getContext());
		// A generated id lets RelativeLayout rules refer to the bubble.
		bubble.setId(ViewUtils.generateViewId());
		bubble.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
		bubble.setTextColor(Color.WHITE);
		bubble.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14f);
		// Leaves room for two avatars and 35dp, from the chat's width when the row is built; e.g.
		// width 1080 px with 120 px avatars and 105 px for 35dp gives 735 px.
		bubble.setMaxWidth(chat.getWidth() - (avatarSize << 1) - DisplayUtil.dpToPx(35f));
		ViewUtils.setBackgroundCompat(bubble, resourceLoader.loadDrawable(getContext(), "bg_danmu.9.png"));
		// Padding is read after the background is set, so 5dp is added on top of the nine-patch's
		// own left and right padding.
		bubble.setPadding(bubble.getPaddingLeft() + DisplayUtil.dpToPx(5f), bubble.getPaddingTop(),
				bubble.getPaddingRight() + DisplayUtil.dpToPx(5f), bubble.getPaddingBottom());
		return bubble;
	}

	@Override
	protected final void initViews() {
		// Keeps the 5dp top and bottom padding from the base class.
		super.initViews();
		timeView = new TextView(getContext());
		timeView.setId(ViewUtils.generateViewId());
		timeView.setTextColor(COLOR_LIGHT_TEXT);
		timeView.setTextSize(14f);
		timeView.setGravity(Gravity.CENTER);
		addView(timeView, RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);

		avatarView = new AsyncImageView(context);
		avatarView.setId(ViewUtils.generateViewId());
		avatarView.setPlaceholder(resourceLoader.loadBitmap(getContext(), "default.png"));
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(avatarSize, avatarSize);
		params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		// The avatar sits under the time line, against the left edge.
		params.addRule(RelativeLayout.BELOW, timeView.getId());
		params.leftMargin = DisplayUtil.dpToPx(10f);
		params.topMargin = DisplayUtil.dpToPx(5f);
		addView(avatarView, params);

		nameView = new TextView(getContext());
		nameView.setId(ViewUtils.generateViewId());
		nameView.setTextColor(COLOR_LIGHT_TEXT);
		nameView.setTextSize(14f);
		params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		params.addRule(RelativeLayout.RIGHT_OF, avatarView.getId());
		params.addRule(RelativeLayout.BELOW, timeView.getId());
		params.leftMargin = DisplayUtil.dpToPx(10f);
		addView(nameView, params);

		RelativeLayout contentContainer = new RelativeLayout(getContext());
		params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		params.addRule(RelativeLayout.RIGHT_OF, avatarView.getId());
		params.addRule(RelativeLayout.BELOW, nameView.getId());
		params.leftMargin = DisplayUtil.dpToPx(5f);
		// The 40dp right margin keeps long bubbles off the right edge.
		params.rightMargin = DisplayUtil.dpToPx(40f);
		addView(contentContainer, params);

		contentView = createBubble();
		contentContainer.addView(contentView);
		voiceDurationView = createBubble();
		// Both bubbles share the container's top-left corner; setMessage shows only one of them at
		// a time.
		contentContainer.addView(voiceDurationView);
		// The left slot, index 0, is where getVoiceAnimation looks.
		voiceDurationView.setCompoundDrawablesWithIntrinsicBounds(createVoiceAnimation(), null, null, null);

		sendingView = new ErrorView(getContext());
		params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		// Each state icon sits to the right of its bubble, with their bottoms aligned.
		params.addRule(RelativeLayout.RIGHT_OF, contentView.getId());
		params.addRule(RelativeLayout.ALIGN_BOTTOM, contentView.getId());
		contentContainer.addView(sendingView, params);
		failView = new ErrorView(getContext());
		params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		params.addRule(RelativeLayout.RIGHT_OF, voiceDurationView.getId());
		params.addRule(RelativeLayout.ALIGN_BOTTOM, voiceDurationView.getId());
		contentContainer.addView(failView, params);
	}

	@Override
	protected final void stopVoiceAnimation() {
		super.stopVoiceAnimation();
		// stop leaves the drawable on whatever frame it reached, so a new animation is set to show
		// the first frame again; later calls to getVoiceAnimation return this new one.
		voiceDurationView.setCompoundDrawablesWithIntrinsicBounds(createVoiceAnimation(), null, null, null);
	}
}
