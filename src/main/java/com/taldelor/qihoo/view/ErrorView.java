/*
 * Overlays a small indeterminate spinner and a 20dp error icon in one relative layout, and shows
 * both at once.
 */
package com.taldelor.qihoo.view;

import android.content.Context;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.taldelor.api360.imageloader.DisplayUtil;
import com.taldelor.qihoo.ResourceLoader;

/**
 * 显示一个错误图标，同时显示一个进度条
 * 
 */
public final class ErrorView extends RelativeLayout {
	private ProgressBar loadingBar;
	private ImageView errorImage;
	private ResourceLoader drawables = new ResourceLoader();

	public ErrorView(Context context) {
		super(context);
		errorImage = new ImageView(getContext());
		errorImage.setImageDrawable(drawables.loadDrawable(getContext(),
				"error.png"));
		loadingBar = new ProgressBar(getContext(), null,
				android.R.attr.progressBarStyleSmallInverse);
		loadingBar.setIndeterminate(true);

		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
				DisplayUtil.dpToPx(20), DisplayUtil.dpToPx(20));
		lp.addRule(ALIGN_PARENT_RIGHT);
		lp.addRule(ALIGN_PARENT_BOTTOM);
		// The icon sits in the bottom-right corner. The spinner is added without layout params, so
		// it wraps its content at the top-left and draws above the icon where they overlap.
		addView(errorImage, lp);
		addView(loadingBar);
	}
	
}
