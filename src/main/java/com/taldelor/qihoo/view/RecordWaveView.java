/*
 * Shows a recording indicator: a 50dp microphone image centred over three identical wave images
 * that pulse outward. startWaveAnimation starts the first wave at once and posts messages 2 and 3
 * to a WaveAnimationHandler, which starts the second and third waves 600 ms and 1200 ms later.
 * stopWaveAnimation cancels any of those messages still pending and clears all three animations.
 * The handler reads waveSecond, waveThird and their animation sets directly, which is why those
 * members are package-private.
 */
package com.taldelor.qihoo.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.taldelor.api360.imageloader.DisplayUtil;
import com.taldelor.api360.imageloader.Logger;
import com.taldelor.qihoo.ResourceLoader;
import com.taldelor.qihoo.util.ViewUtils;

public final class RecordWaveView extends RelativeLayout {

	private ResourceLoader drawables = new ResourceLoader();
	private ImageView micImage;

	/**
	 * The handler is created on the constructing thread's looper, so the delayed wave starts run
	 * on that thread.
	 */
	private Handler animationHandler = new WaveAnimationHandler(this);
	private ImageView waveFirst;
	ImageView waveSecond;
	ImageView waveThird;
	private AnimationSet firstAnimation;
	AnimationSet secondAnimation;
	AnimationSet thirdAnimation;

	public RecordWaveView(Context context) {
		super(context);

		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(DisplayUtil.dpToPx(50),
				DisplayUtil.dpToPx(50));
		lp.addRule(RelativeLayout.CENTER_IN_PARENT);

		Drawable imageDrawable;
		waveFirst = new ImageView(getContext());
		imageDrawable = drawables.loadDrawable(getContext(), "wave.png");
		ViewUtils.setBackgroundCompat(waveFirst, imageDrawable);

		addView(waveFirst, lp);

		lp = new RelativeLayout.LayoutParams(DisplayUtil.dpToPx(50), DisplayUtil.dpToPx(50));
		lp.addRule(RelativeLayout.CENTER_IN_PARENT);

		waveSecond = new ImageView(getContext());
		imageDrawable = drawables.loadDrawable(getContext(), "wave.png");
		ViewUtils.setBackgroundCompat(waveSecond, imageDrawable);
		addView(waveSecond, lp);

		lp = new RelativeLayout.LayoutParams(DisplayUtil.dpToPx(50), DisplayUtil.dpToPx(50));
		lp.addRule(RelativeLayout.CENTER_IN_PARENT);

		waveThird = new ImageView(getContext());
		imageDrawable = drawables.loadDrawable(getContext(), "wave.png");
		ViewUtils.setBackgroundCompat(waveThird, imageDrawable);
		addView(waveThird, lp);

		lp = new RelativeLayout.LayoutParams(DisplayUtil.dpToPx(50), DisplayUtil.dpToPx(50));
		lp.addRule(RelativeLayout.CENTER_IN_PARENT);

		// The microphone is added last, so it draws above the waves.
		micImage = new ImageView(getContext());
		micImage.setAdjustViewBounds(true);
		micImage.setScaleType(ImageView.ScaleType.FIT_XY);
		imageDrawable = drawables.loadDrawable(getContext(), "btn_min_rec_1.png");
		imageDrawable.setBounds(0, 0, DisplayUtil.dpToPx(50), DisplayUtil.dpToPx(50));
		ViewUtils.setBackgroundCompat(micImage, imageDrawable);
		addView(micImage, lp);

		// Each wave gets its own set, so each keeps its own start time and the stagger holds.
		firstAnimation = createWaveAnimation();
		secondAnimation = createWaveAnimation();
		thirdAnimation = createWaveAnimation();

	}

	/**
	 * One pulse scales from half to one and a half times the size around the view centre while
	 * alpha drops from 1 to 0.5. Both repeat every 1800 ms without end.
	 */
	private static AnimationSet createWaveAnimation() {
		AnimationSet animationSet = new AnimationSet(true);
		ScaleAnimation sa = new ScaleAnimation(0.5f, 1.5f, 0.5f, 1.5f,
				Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
		sa.setDuration(1800);
		sa.setRepeatCount(Animation.INFINITE);

		AlphaAnimation aa = new AlphaAnimation(1.0f, 0.5f);
		aa.setDuration(1800);
		aa.setRepeatCount(Animation.INFINITE);
		animationSet.addAnimation(sa);
		animationSet.addAnimation(aa);
		return animationSet;
	}

	public final void startWaveAnimation() {
		final String TAG = "";
		Logger.log(TAG, "showWaveAnimation");
		waveFirst.startAnimation(firstAnimation);
		// the other two waves start staggered via the handler
		animationHandler.sendEmptyMessageDelayed(2, 600);
		// 600 and 1200 ms are one third and two thirds of the 1800 ms cycle, so the three waves
		// stay evenly spaced.
		animationHandler.sendEmptyMessageDelayed(3, 1200);
	}

	public final void stopWaveAnimation() {
		final String TAG = "";
		// Removing pending messages first keeps a delayed wave from starting after the stop.
		animationHandler.removeMessages(2);
		animationHandler.removeMessages(3);
		waveFirst.clearAnimation();
		waveSecond.clearAnimation();
		waveThird.clearAnimation();
		Logger.log(TAG, "clearWaveAnimation");
	}
}
