package com.taldelor.qihoo.recorder;

import android.view.animation.Animation;

import com.taldelor.qihoo.view.NormalDanmu;

/**
 * Removes the new danmu once its full 3600ms animation finishes.
 */
final class DanmuAnimationEndListener
  implements Animation.AnimationListener
{
  DanmuAddRunnable addTask;
  private final NormalDanmu danmu;

  DanmuAnimationEndListener(DanmuAddRunnable paramDanmuAddRunnable, NormalDanmu paramNormalDanmu)
  {
    this.addTask = paramDanmuAddRunnable;
    this.danmu = paramNormalDanmu;
  }

  public final void onAnimationStart(Animation paramAnimation)
  {
  }

  public final void onAnimationEnd(Animation paramAnimation)
  {
    // The removal is posted instead of done here, because the framework calls onAnimationEnd while
    // the parent is drawing.
    this.addTask.window.container.post(new RemoveDanmuRunnable(this, this.danmu));
  }

  public final void onAnimationRepeat(Animation paramAnimation)
  {
  }
}
