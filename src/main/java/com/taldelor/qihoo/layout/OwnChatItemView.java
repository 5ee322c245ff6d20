/*
 * Builds the right-aligned layout of one chat item on the user's own side, and replaces the voice
 * bubble's animation when playback stops. initViews runs after the base setup and gives each child
 * a generated id. It then chains RelativeLayout rules: the time on top, the avatar at the right
 * edge below it, the name left of the avatar, and below the name a container that holds the text
 * bubble, the voice bubble and an indicator left of each. The voice bubble keeps its animation in
 * the right compound-drawable slot, and getVoiceAnimation and stopVoiceAnimation both depend on
 * that slot.
 */
package com.taldelor.qihoo.layout;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.NinePatchDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.taldelor.api360.imageloader.AsyncImageView;
import com.taldelor.api360.imageloader.DisplayUtil;
import com.taldelor.qihoo.ResourceLoader;
import com.taldelor.qihoo.chat.ChatManager;
import com.taldelor.qihoo.util.ViewUtils;
import com.taldelor.qihoo.view.ErrorView;

/**
 * Right-aligned chat item: time, avatar, name, and the text and voice bubbles.
 */
public final class OwnChatItemView extends BaseChatItemView {

	public OwnChatItemView(Context context, ResourceLoader resourceloader, Chat chat, ChatManager messagecontroller) {
		super(context, resourceloader, chat, messagecontroller);
	}

	/**
	 * Builds a looping three-frame animation, 300 ms per frame, so one cycle takes 900 ms. Every
	 * call returns a new, not yet running instance.
	 */
	private AnimationDrawable createVoiceAnimation() {
		AnimationDrawable animationdrawable = new AnimationDrawable();
		// The frames run in the order 3, 1, 2, so the first frame shown, also while idle, is the
		// _3 image.
		animationdrawable.addFrame(resourceLoader.loadDrawable(
				getContext(), "chat_anim_voice_white_3.png"), 300);
		animationdrawable.addFrame(resourceLoader.loadDrawable(
				getContext(), "chat_anim_voice_white_1.png"), 300);
		animationdrawable.addFrame(resourceLoader.loadDrawable(
				getContext(), "chat_anim_voice_white_2.png"), 300);
		animationdrawable.setOneShot(false);
		return animationdrawable;
	}

	/**
	 * Reads index 2 of the compound drawables (left, top, right, bottom), which is the right slot
	 * filled in initViews and stopVoiceAnimation. The cast fails if anything else is placed there.
	 */
	@Override
	protected final AnimationDrawable getVoiceAnimation(TextView view) {
		return (AnimationDrawable) view.getCompoundDrawables()[2];
	}

	@Override
	protected final void initViews() {
		// Super runs before any child is added here, so anything it adds is drawn beneath these
		// views.
		super.initViews();

		timeView = new TextView(getContext());
		timeView.setId(ViewUtils.generateViewId());
		timeView.setGravity(Gravity.RIGHT);
		timeView.setTextColor(COLOR_LIGHT_TEXT);
		timeView.setTextSize(14f);
		timeView.setGravity(Gravity.CENTER);
		addView(timeView, RelativeLayout.LayoutParams.FILL_PARENT,
				RelativeLayout.LayoutParams.FILL_PARENT);

		avatarView = new AsyncImageView(context);
		avatarView.setId(ViewUtils.generateViewId());
		avatarView.setPlaceholder(resourceLoader.loadBitmap(
				getContext(), "default.png"));
		// avatarSize sets both sides, so the avatar is always square.
		RelativeLayout.LayoutParams lbottomViewParams = new RelativeLayout.LayoutParams(avatarSize, avatarSize);
		// An addRule value of -1 is RelativeLayout.TRUE, so the avatar hugs the parent's right
		// edge.
		lbottomViewParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, -1);
		// BELOW and LEFT_OF rules refer to view ids, so each view gets its id from generateViewId
		// before another view's rule names it.
		lbottomViewParams.addRule(RelativeLayout.BELOW, timeView.getId());
		// Margins are dp converted to pixels, so the spacing scales with screen density.
		lbottomViewParams.rightMargin = DisplayUtil.dpToPx(10f);
		lbottomViewParams.topMargin = DisplayUtil.dpToPx(5f);
		addView(avatarView, lbottomViewParams);

		nameView = new TextView(getContext());
		nameView.setId(ViewUtils.generateViewId());
		// The name hugs the top-right of its own box, next to the avatar.
		nameView.setGravity(Gravity.TOP | Gravity.RIGHT);
		nameView.setTextColor(COLOR_LIGHT_TEXT);
		nameView.setTextSize(14f);

		// The params variable is reused, but each addView keeps the object it was given, so every
		// child needs a new instance.
		lbottomViewParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		lbottomViewParams.addRule(RelativeLayout.LEFT_OF, avatarView.getId());
		// Name and avatar share this BELOW rule, so both start under the time; the avatar sits 5dp
		// lower because of its topMargin.
		lbottomViewParams.addRule(RelativeLayout.BELOW, timeView.getId());
		lbottomViewParams.rightMargin = DisplayUtil.dpToPx(10f);
		addView(nameView, lbottomViewParams);

		// The container groups the bubbles and their indicators, so they are placed as one block
		// left of the avatar.
		RelativeLayout contentContainer = new RelativeLayout(getContext());
		lbottomViewParams = new RelativeLayout.LayoutParams(android.view.ViewGroup.LayoutParams.WRAP_CONTENT, android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
		lbottomViewParams.addRule(RelativeLayout.LEFT_OF, avatarView.getId());
		// The bubble container sits left of the avatar and below the name, so the item reads time,
		// then name, then bubble.
		lbottomViewParams.addRule(RelativeLayout.BELOW, nameView.getId());
		// This leaves a 5dp gap to the avatar on the right and keeps at least 40dp free on the
		// left.
		lbottomViewParams.rightMargin = DisplayUtil.dpToPx(5f);
		lbottomViewParams.leftMargin = DisplayUtil.dpToPx(40f);
		addView(contentContainer, lbottomViewParams);

		contentView = new TextView(getContext());
		contentView.setId(ViewUtils.generateViewId());
		// Turning horizontal scrolling off lets long text wrap, so the bubble grows downward up to
		// the width cap.
		contentView.setHorizontallyScrolling(false);
		contentView.setVerticalScrollBarEnabled(false);
		// Vertical centring keeps short text in the middle of the nine-patch bubble.
		contentView.setGravity(Gravity.CENTER_VERTICAL);
		// Leaves room for two avatar widths plus 35dp. For example, a 720px chat with 96px avatars
		// at density 2 gives 720 - 192 - 70 = 458px.
		contentView.setMaxWidth(chat.getWidth() - (avatarSize << 1)
				- DisplayUtil.dpToPx(35f));
		contentView.setTextColor(Color.WHITE);
		// This is the same 14sp as the time and the name, because setTextSize(float) also uses sp.
		contentView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14f);

		voiceDurationView = new TextView(getContext());
		voiceDurationView.setId(ViewUtils.generateViewId());
		voiceDurationView.setHorizontallyScrolling(false);
		voiceDurationView.setVerticalScrollBarEnabled(false);
		// The duration text sits on the left, since the animation fills the right compound slot.
		voiceDurationView.setGravity(Gravity.LEFT|Gravity.CENTER_VERTICAL);
		voiceDurationView.setTextColor(Color.WHITE);
		// The voice bubble uses the same cap as the text bubble, so both wrap at one width.
		voiceDurationView.setMaxWidth(chat.getWidth() - (avatarSize << 1)
				- DisplayUtil.dpToPx(35f));
		voiceDurationView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14f);

		lbottomViewParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		// The text bubble and the voice bubble share the right edge of one container. The voice
		// bubble starts GONE below.
		lbottomViewParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		contentContainer.addView(contentView, lbottomViewParams);

		lbottomViewParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		lbottomViewParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		contentContainer.addView(voiceDurationView, lbottomViewParams);

		sendingView = new ErrorView(getContext());
		sendingView.setId(ViewUtils.generateViewId());
		lbottomViewParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		// The sending indicator sits left of the text bubble, bottom-aligned. The fail indicator
		// does the same for the voice bubble.
		lbottomViewParams.addRule(RelativeLayout.LEFT_OF, contentView.getId());
		// LEFT_OF and ALIGN_PARENT_LEFT set both horizontal edges, so the indicator spans from the
		// container's left edge to the text bubble, bottom-aligned with it.
		lbottomViewParams.addRule(RelativeLayout.ALIGN_BOTTOM, contentView.getId());
		lbottomViewParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		contentContainer.addView(sendingView, lbottomViewParams);

		failView = new ErrorView(getContext());
		failView.setId(ViewUtils.generateViewId());
		lbottomViewParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		// The fail indicator follows the voice bubble's left and bottom edges, so it stays beside
		// that bubble when the voice bubble shows.
		lbottomViewParams.addRule(RelativeLayout.LEFT_OF, voiceDurationView.getId());
		lbottomViewParams.addRule(RelativeLayout.ALIGN_BOTTOM, voiceDurationView.getId());
		lbottomViewParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		contentContainer.addView(failView, lbottomViewParams);

		extraView = new TextView(getContext());

		extraView.setText("\u4e3e\u62a5");
		extraView.setTextColor(Color.WHITE);
		extraView.setSingleLine();

		resourceLoader.loadDrawable(getContext(), "bg_danmu.9.png");
		voiceDurationView.setVisibility(View.GONE);

		// The padding is added after the background is set, because setting a nine-patch
		// background replaces the view padding with the patch's own. Each side gets 5dp on top of
		// the patch padding.
		NinePatchDrawable lnpPtChDraWabLe = (NinePatchDrawable) resourceLoader.loadDrawable(context, "bg_chat_text_right.9.png");
		ViewUtils.setBackgroundCompat(contentView, lnpPtChDraWabLe);
		contentView.setPadding(
				contentView.getPaddingLeft() + DisplayUtil.dpToPx(5f),
				contentView.getPaddingTop(),
				contentView.getPaddingRight() + DisplayUtil.dpToPx(5f),
				contentView.getPaddingBottom());

		lnpPtChDraWabLe = (NinePatchDrawable) resourceLoader.loadDrawable(context, "bg_chat_text_right.9.png");
		ViewUtils.setBackgroundCompat(voiceDurationView, lnpPtChDraWabLe);
		voiceDurationView.setPadding(voiceDurationView.getPaddingLeft()
				+ DisplayUtil.dpToPx(5f), voiceDurationView.getPaddingTop(),
				voiceDurationView.getPaddingRight() + DisplayUtil.dpToPx(5f),
				voiceDurationView.getPaddingBottom());
		// The animation goes in the right slot, where getVoiceAnimation reads it.
		voiceDurationView.setCompoundDrawablesWithIntrinsicBounds(null, null,
				createVoiceAnimation(), null);

	}

	/**
	 * Runs super first, so anything it does through getVoiceAnimation still finds the old
	 * drawable. A new idle animation then replaces it and shows its first frame again.
	 */
	@Override
	protected final void stopVoiceAnimation() {
		super.stopVoiceAnimation();
		voiceDurationView.setCompoundDrawablesWithIntrinsicBounds(null, null,
				createVoiceAnimation(), null);
	}

	/**
	 * Avatar clicks are always disabled for this layout.
	 */
	@Override
	protected final boolean isAvatarClickDisabled() {
		return true;
	}
}
