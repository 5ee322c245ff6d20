package com.taldelor.qihoo.recorder;

import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.AnimationSet;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.LinearLayout;

import com.taldelor.qihoo.view.NormalDanmu;

final class DanmuAddRunnable
  implements Runnable
{
  final DanmuWindow window;
  private final NormalDanmu danmu;

  DanmuAddRunnable(DanmuWindow window, NormalDanmu danmu)
  {
    this.window = window;
    this.danmu = danmu;
  }

  /**
   * Must run on the UI thread, and it is always posted through the anchor. The column keeps the
   * spacer plus at most two danmu.
   */
  public final void run()
  {
    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
    params.gravity = Gravity.RIGHT;
    // Index 1 puts the newest danmu just under the spacer and pushes the older ones down.
    this.window.container.addView(this.danmu, 1, params);
    AnimationSet exitSet = new AnimationSet(true);
    // exitSet is the exit animation: slide down by the view's own height while fading out over 300ms.
    TranslateAnimation exitSlide = new TranslateAnimation(Animation.ABSOLUTE, 0.0F, Animation.ABSOLUTE, 0.0F, Animation.RELATIVE_TO_SELF, 0.0F, Animation.RELATIVE_TO_SELF, 1.0F);
    AlphaAnimation exitFade = new AlphaAnimation(1.0F, 0.0F);
    exitSet.addAnimation(exitSlide);
    exitSet.addAnimation(exitFade);
    exitSet.setInterpolator(new AccelerateInterpolator());
    exitSet.setDuration(300L);
    // newSet is for the new danmu. It slides in from one height above and fades in over 0–300ms,
    // holds until 3300ms, then slides down and fades out by 3600ms.
    AnimationSet newSet = new AnimationSet(true);
    AlphaAnimation fadeIn = new AlphaAnimation(0.0F, 1.0F);
    fadeIn.setDuration(300L);
    fadeIn.setInterpolator(new DecelerateInterpolator());
    TranslateAnimation slideIn = new TranslateAnimation(Animation.ABSOLUTE, 0.0F, Animation.ABSOLUTE, 0.0F, Animation.RELATIVE_TO_SELF, -1.0F, Animation.RELATIVE_TO_SELF, 0.0F);
    slideIn.setDuration(300L);
    slideIn.setInterpolator(new DecelerateInterpolator());
    newSet.addAnimation(slideIn);
    newSet.addAnimation(fadeIn);
    TranslateAnimation hold = new TranslateAnimation(Animation.ABSOLUTE, 0.0F, Animation.ABSOLUTE, 0.0F, Animation.RELATIVE_TO_SELF, 0.0F, Animation.RELATIVE_TO_SELF, 0.0F);
    hold.setDuration(3000L);
    hold.setStartOffset(300L);
    newSet.addAnimation(hold);
    TranslateAnimation slideOut = new TranslateAnimation(Animation.ABSOLUTE, 0.0F, Animation.ABSOLUTE, 0.0F, Animation.RELATIVE_TO_SELF, 0.0F, Animation.RELATIVE_TO_SELF, 1.0F);
    slideOut.setDuration(300L);
    slideOut.setStartOffset(3300L);
    slideOut.setInterpolator(new AccelerateInterpolator());
    newSet.addAnimation(slideOut);
    AlphaAnimation fadeOut = new AlphaAnimation(1.0F, 0.0F);
    fadeOut.setDuration(300L);
    fadeOut.setStartOffset(3300L);
    fadeOut.setInterpolator(new AccelerateInterpolator());
    newSet.addAnimation(fadeOut);
    // When newSet ends, the danmu is removed.
    newSet.setAnimationListener(new DanmuAnimationEndListener(this, this.danmu));
    this.danmu.startAnimation(newSet);
    // previousSet is for the previous newest danmu. It also slides in from above over 300ms, holds, then
    // slides down and fades out over 2300–2600ms. It then ends up removed.
    AnimationSet previousSet = new AnimationSet(true);
    TranslateAnimation previousSlideIn = new TranslateAnimation(Animation.ABSOLUTE, 0.0F, Animation.ABSOLUTE, 0.0F, Animation.RELATIVE_TO_SELF, -1.0F, Animation.RELATIVE_TO_SELF, 0.0F);
    previousSet.addAnimation(previousSlideIn);
    previousSlideIn.setStartOffset(0L);
    previousSlideIn.setDuration(300L);
    TranslateAnimation previousHold = new TranslateAnimation(Animation.ABSOLUTE, 0.0F, Animation.ABSOLUTE, 0.0F, Animation.RELATIVE_TO_SELF, 0.0F, Animation.RELATIVE_TO_SELF, 0.0F);
    previousHold.setStartOffset(300L);
    previousHold.setDuration(2000L);
    previousSet.addAnimation(previousHold);
    AnimationSet previousExitSet = new AnimationSet(true);
    TranslateAnimation previousSlideOut = new TranslateAnimation(Animation.ABSOLUTE, 0.0F, Animation.ABSOLUTE, 0.0F, Animation.RELATIVE_TO_SELF, 0.0F, Animation.RELATIVE_TO_SELF, 1.0F);
    AlphaAnimation previousFadeOut = new AlphaAnimation(1.0F, 0.0F);
    previousExitSet.addAnimation(previousSlideOut);
    previousExitSet.addAnimation(previousFadeOut);
    previousExitSet.setInterpolator(new AccelerateInterpolator());
    previousExitSet.setDuration(300L);
    previousExitSet.setInterpolator(new AccelerateInterpolator());
    previousSet.addAnimation(previousExitSet);
    previousExitSet.setStartOffset(2300L);
    // Child 2 is the danmu added by the previous call, now one slot lower. It is null when that
    // was the first danmu.
    View previous = this.window.container.getChildAt(2);
    if (previous != null)
    {
      previousSet.setAnimationListener(new ViewAnimationEndListener(this, previous));
      previous.startAnimation(previousSet);
    }
    // More than three children means the spacer plus three danmu. The bottom one starts exitSet and
    // is removed straight away.
    if (this.window.container.getChildCount() > 3)
    {
      this.window.container.getChildAt(this.window.container.getChildCount() - 1).startAnimation(exitSet);
      this.window.container.removeViewAt(this.window.container.getChildCount() - 1);
    }
  }
}
