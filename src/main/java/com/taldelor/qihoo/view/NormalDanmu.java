/*
 * Builds a danmu bubble of white 16sp text, at most three lines and 200dp wide and ellipsized at
 * the end, over a nine-patch background. The linear layout adds 10dp of padding around it.
 * getMessageView exposes the text view so callers can set the message.
 */
package com.taldelor.qihoo.view;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.taldelor.api360.imageloader.DisplayUtil;
import com.taldelor.qihoo.ResourceLoader;
import com.taldelor.qihoo.util.ViewUtils;

public class NormalDanmu extends LinearLayout {
	private TextView messageView;
	private ResourceLoader drawables = new ResourceLoader();

	public NormalDanmu(Context context) {
		super(context);
		messageView = new TextView(getContext());
		messageView.setHorizontallyScrolling(false);
		messageView.setEllipsize(TextUtils.TruncateAt.END);
		messageView.setMaxLines(3);

		messageView.setMaxWidth(DisplayUtil.dpToPx(200));
		// With no unit given, this size is in sp.
		messageView.setTextSize(16);
		messageView.setTextColor(Color.WHITE);
		addView(messageView, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		setPadding(DisplayUtil.dpToPx(10), DisplayUtil.dpToPx(10), DisplayUtil.dpToPx(10),
				DisplayUtil.dpToPx(10));

		// The background goes on the text view rather than the layout, so the padding stays
		// outside the bubble.
		ViewUtils.setBackgroundCompat(messageView,
				drawables.loadDrawable(context, "bg_danmu.9.png"));
	}

	public final TextView getMessageView() {
		return messageView;
	}
}
