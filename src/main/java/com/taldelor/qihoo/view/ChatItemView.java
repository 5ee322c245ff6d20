/*
 * Builds a chat row in code: a title of up to two lines across the top, a 50dp avatar below it on
 * the left, and a subtitle filling the space beside the avatar. The relative layout rules find
 * children by id, so each child gets a generated id before any rule refers to it. The fields are
 * public so callers set the text and image directly.
 */
package com.taldelor.qihoo.view;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.taldelor.api360.imageloader.AsyncImageView;
import com.taldelor.api360.imageloader.DisplayUtil;
import com.taldelor.qihoo.UiConstants;
import com.taldelor.qihoo.util.ViewUtils;

/**
 * 展现一个聊天的item，包括标题、头像和副标题文本
 * 
 */
public final class ChatItemView extends RelativeLayout implements UiConstants {

	public TextView titleView;
	public AsyncImageView avatarView;
	public TextView subtitleView;

	@SuppressWarnings("deprecation")
	public ChatItemView(Context context) {
		super(context);

		titleView = new TextView(getContext());
		titleView.setId(ViewUtils.generateViewId());
		titleView.setHorizontallyScrolling(false);
		titleView.setVerticalScrollBarEnabled(false);
		titleView.setGravity(Gravity.CENTER_VERTICAL);
		titleView.setTextColor(COLOR_DARK_TEXT);
		titleView.setMaxLines(2);
		titleView.setEllipsize(TextUtils.TruncateAt.END);
		titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);

		avatarView = new AsyncImageView(getContext());
		avatarView.setId(ViewUtils.generateViewId());
		avatarView.disableRoundCorner();

		subtitleView = new TextView(getContext());
		subtitleView.setId(ViewUtils.generateViewId());
		subtitleView.setHorizontallyScrolling(false);
		subtitleView.setVerticalScrollBarEnabled(false);
		subtitleView.setGravity(Gravity.TOP);
		subtitleView.setTextColor(Color.GRAY);
		subtitleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
		subtitleView.setEllipsize(TextUtils.TruncateAt.END);

		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);

		lp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		addView(titleView, lp);

		lp = new RelativeLayout.LayoutParams(DisplayUtil.dpToPx(50),
				DisplayUtil.dpToPx(50));
		lp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		// The avatar sits under the title, aligned to the left edge of both the parent and the
		// title.
		lp.addRule(RelativeLayout.ALIGN_LEFT, titleView.getId());
		lp.addRule(RelativeLayout.BELOW, titleView.getId());
		addView(avatarView, lp);

		lp = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
				DisplayUtil.dpToPx(50));
		lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		lp.addRule(RelativeLayout.BELOW, titleView.getId());
		lp.addRule(RelativeLayout.RIGHT_OF, avatarView.getId());
		// Aligning top and bottom to the avatar pins the subtitle to the avatar's 50dp band, to
		// its right with a 5dp gap.
		lp.addRule(RelativeLayout.ALIGN_BOTTOM, avatarView.getId());
		lp.addRule(RelativeLayout.ALIGN_TOP, avatarView.getId());
		lp.leftMargin = DisplayUtil.dpToPx(5);

		// as many lines as fit beside the avatar, minus one
		subtitleView.setMaxLines(DisplayUtil.dpToPx(50)
				/ DisplayUtil.getDefaultTextPx(getContext()) - 1);

		addView(subtitleView, lp);
	}

}
