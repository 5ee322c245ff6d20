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
    LinearLayout.LayoutParams localLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
    localLayoutParams.gravity = Gravity.RIGHT;
    // Index 1 puts the newest danmu just under the spacer and pushes the older ones down.
    this.window.container.addView(this.danmu, 1, localLayoutParams);
    AnimationSet localAnimationSet1 = new AnimationSet(true);
    // set1 is the exit animation: slide down by the view's own height while fading out over 300ms.
    TranslateAnimation localTranslateAnimation = new TranslateAnimation(Animation.ABSOLUTE, 0.0F, Animation.ABSOLUTE, 0.0F, Animation.RELATIVE_TO_SELF, 0.0F, Animation.RELATIVE_TO_SELF, 1.0F);
    AlphaAnimation localAlphaAnimation1 = new AlphaAnimation(1.0F, 0.0F);
    localAnimationSet1.addAnimation(localTranslateAnimation);
    localAnimationSet1.addAnimation(localAlphaAnimation1);
    localAnimationSet1.setInterpolator(new AccelerateInterpolator());
    localAnimationSet1.setDuration(300L);
    // set2 is for the new danmu. It slides in from one height above and fades in over 0–300ms,
    // holds until 3300ms, then slides down and fades out by 3600ms.
    AnimationSet localAnimationSet2 = new AnimationSet(true);
    AlphaAnimation localAlphaAnimation2 = new AlphaAnimation(0.0F, 1.0F);
    localAlphaAnimation2.setDuration(300L);
    localAlphaAnimation2.setInterpolator(new DecelerateInterpolator());
    TranslateAnimation localTranslateAnimation1 = new TranslateAnimation(Animation.ABSOLUTE, 0.0F, Animation.ABSOLUTE, 0.0F, Animation.RELATIVE_TO_SELF, -1.0F, Animation.RELATIVE_TO_SELF, 0.0F);
    localTranslateAnimation1.setDuration(300L);
    localTranslateAnimation1.setInterpolator(new DecelerateInterpolator());
    localAnimationSet2.addAnimation(localTranslateAnimation1);
    localAnimationSet2.addAnimation(localAlphaAnimation2);
    TranslateAnimation localTranslateAnimation2 = new TranslateAnimation(Animation.ABSOLUTE, 0.0F, Animation.ABSOLUTE, 0.0F, Animation.RELATIVE_TO_SELF, 0.0F, Animation.RELATIVE_TO_SELF, 0.0F);
    localTranslateAnimation2.setDuration(3000L);
    localTranslateAnimation2.setStartOffset(300L);
    localAnimationSet2.addAnimation(localTranslateAnimation2);
    TranslateAnimation localTranslateAnimation3 = new TranslateAnimation(Animation.ABSOLUTE, 0.0F, Animation.ABSOLUTE, 0.0F, Animation.RELATIVE_TO_SELF, 0.0F, Animation.RELATIVE_TO_SELF, 1.0F);
    localTranslateAnimation3.setDuration(300L);
    localTranslateAnimation3.setStartOffset(3300L);
    localTranslateAnimation3.setInterpolator(new AccelerateInterpolator());
    localAnimationSet2.addAnimation(localTranslateAnimation3);
    AlphaAnimation localAlphaAnimation3 = new AlphaAnimation(1.0F, 0.0F);
    localAlphaAnimation3.setDuration(300L);
    localAlphaAnimation3.setStartOffset(3300L);
    localAlphaAnimation3.setInterpolator(new AccelerateInterpolator());
    localAnimationSet2.addAnimation(localAlphaAnimation3);
    // When set2 ends, the danmu is removed.
    localAnimationSet2.setAnimationListener(new DanmuAnimationEndListener(this, this.danmu));
    this.danmu.startAnimation(localAnimationSet2);
    // set3 is for the previous newest danmu. It also slides in from above over 300ms, holds, then
    // slides down and fades out over 2300–2600ms. It then ends up removed.
    AnimationSet localAnimationSet3 = new AnimationSet(true);
    TranslateAnimation localTranslateAnimation4 = new TranslateAnimation(Animation.ABSOLUTE, 0.0F, Animation.ABSOLUTE, 0.0F, Animation.RELATIVE_TO_SELF, -1.0F, Animation.RELATIVE_TO_SELF, 0.0F);
    localAnimationSet3.addAnimation(localTranslateAnimation4);
    localTranslateAnimation4.setStartOffset(0L);
    localTranslateAnimation4.setDuration(300L);
    TranslateAnimation localTranslateAnimation5 = new TranslateAnimation(Animation.ABSOLUTE, 0.0F, Animation.ABSOLUTE, 0.0F, Animation.RELATIVE_TO_SELF, 0.0F, Animation.RELATIVE_TO_SELF, 0.0F);
    localTranslateAnimation5.setStartOffset(300L);
    localTranslateAnimation5.setDuration(2000L);
    localAnimationSet3.addAnimation(localTranslateAnimation5);
    AnimationSet localAnimationSet4 = new AnimationSet(true);
    TranslateAnimation localTranslateAnimation6 = new TranslateAnimation(Animation.ABSOLUTE, 0.0F, Animation.ABSOLUTE, 0.0F, Animation.RELATIVE_TO_SELF, 0.0F, Animation.RELATIVE_TO_SELF, 1.0F);
    AlphaAnimation localAlphaAnimation4 = new AlphaAnimation(1.0F, 0.0F);
    localAnimationSet4.addAnimation(localTranslateAnimation6);
    localAnimationSet4.addAnimation(localAlphaAnimation4);
    localAnimationSet4.setInterpolator(new AccelerateInterpolator());
    localAnimationSet4.setDuration(300L);
    localAnimationSet4.setInterpolator(new AccelerateInterpolator());
    localAnimationSet3.addAnimation(localAnimationSet4);
    localAnimationSet4.setStartOffset(2300L);
    // Child 2 is the danmu added by the previous call, now one slot lower. It is null when that
    // was the first danmu.
    View localView = this.window.container.getChildAt(2);
    if (localView != null)
    {
      localAnimationSet3.setAnimationListener(new ViewAnimationEndListener(this, localView));
      localView.startAnimation(localAnimationSet3);
    }
    // More than three children means the spacer plus three danmu. The bottom one starts set1 and
    // is removed straight away.
    if (this.window.container.getChildCount() > 3)
    {
      this.window.container.getChildAt(this.window.container.getChildCount() - 1).startAnimation(localAnimationSet1);
      this.window.container.removeViewAt(this.window.container.getChildCount() - 1);
    }
  }
}
