/*
 * When the newest danmu's animation set ends, posts a RemoveDanmuRunnable to the column. The view
 * is then removed on a later pass instead of inside the animation callback.
 */
package com.taldelor.qihoo.recorder;

import android.view.animation.Animation;

import com.taldelor.qihoo.view.NormalDanmu;

final class DanmuAnimationEndListener
  implements Animation.AnimationListener
{
  DanmuAddRunnable addTask;
  private final NormalDanmu danmu;

  DanmuAnimationEndListener(DanmuAddRunnable addTask, NormalDanmu danmu)
  {
    this.addTask = addTask;
    this.danmu = danmu;
  }

  public final void onAnimationStart(Animation animation)
  {
  }

  public final void onAnimationEnd(Animation animation)
  {
    this.addTask.window.container.post(new RemoveDanmuRunnable(this, this.danmu));
  }

  public final void onAnimationRepeat(Animation animation)
  {
  }
}
