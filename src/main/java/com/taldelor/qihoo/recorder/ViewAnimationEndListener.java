package com.taldelor.qihoo.recorder;

import android.view.View;
import android.view.animation.Animation;

/**
 * When the previous newest danmu finishes its animation set, posts a RemoveViewRunnable to remove
 * it from the column. The start and repeat callbacks do nothing.
 */
final class ViewAnimationEndListener
  implements Animation.AnimationListener
{
  DanmuAddRunnable addTask;
  private final View view;

  ViewAnimationEndListener(DanmuAddRunnable addTask, View view)
  {
    this.addTask = addTask;
    this.view = view;
  }

  public final void onAnimationStart(Animation animation)
  {
  }

  public final void onAnimationEnd(Animation animation)
  {
    this.addTask.window.container.post(new RemoveViewRunnable(this, this.view));
  }

  public final void onAnimationRepeat(Animation animation)
  {
  }
}
