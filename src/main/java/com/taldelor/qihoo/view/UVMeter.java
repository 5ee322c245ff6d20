/*
 * Shows the microphone input level as a vertical meter: a 10000-step progress bar whose blue
 * microphone image is revealed from the bottom up. startMetering stores the recorder and launches
 * an AmplitudeSampler thread that reads the shared recorder field. The sampler posts levels to
 * updateHandler, a MeterHandler on the constructing thread, which sets the secondary progress.
 * Setting the recorder to null ends the sampler loop.
 */
package com.taldelor.qihoo.view;

import android.content.Context;
import android.graphics.drawable.ClipDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.media.MediaRecorder;
import android.os.Handler;
import android.view.Gravity;
import android.view.animation.DecelerateInterpolator;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.taldelor.api360.imageloader.DisplayUtil;
import com.taldelor.qihoo.ResourceLoader;

public class UVMeter extends LinearLayout {
	Handler updateHandler = new MeterHandler(this);
	ProgressBar progressBar;
	MediaRecorder recorder;
	private ResourceLoader drawables = new ResourceLoader();

	public UVMeter(Context context) {
		super(context);
		setOrientation(LinearLayout.VERTICAL);
		progressBar = new ProgressBar(getContext(), null,
				android.R.style.Widget_ProgressBar_Horizontal);
		progressBar.setIndeterminate(false);
		progressBar.setMax(10000);
		progressBar.setInterpolator(new DecelerateInterpolator());
		LayerDrawable addDrawable;
		Drawable background = drawables.loadDrawable(getContext(), "chat_realtime_mic.png");
		Drawable progress = drawables.loadDrawable(getContext(), "chat_realtime_mic_blue.png");
		ClipDrawable clipDrawable = new ClipDrawable(progress, Gravity.BOTTOM,
				ClipDrawable.VERTICAL);
		// The clip layer is tagged as secondary progress, so MeterHandler's setSecondaryProgress
		// sets its clip level. Bottom gravity with vertical clipping makes the image fill upward.
		addDrawable = new LayerDrawable(new Drawable[] { background, clipDrawable });
		addDrawable.setId(0, android.R.id.progress);
		addDrawable.setId(1, android.R.id.secondaryProgress);
		progressBar.setProgressDrawable(addDrawable);
		addView(progressBar, DisplayUtil.dpToPx(80), DisplayUtil.dpToPx(100));

	}

	/**
	 * null stops the sampler thread.
	 */
	public final void setRecorder(MediaRecorder recorder) {
		this.recorder = recorder;
	}

	public final void startMetering(MediaRecorder recorder) {
		this.recorder = recorder;
		// Each call starts another thread, so calling again before clearing the recorder leaves
		// two samplers posting to the same handler.
		new Thread(new AmplitudeSampler(this)).start();
	}
}
