/*
 * Removes the view that was newest before the latest add. It reaches the same column through the
 * listener's addTask.
 */
package com.taldelor.qihoo.recorder;

import android.view.View;

final class RemoveViewRunnable
  implements Runnable
{
  private final View view;
  private ViewAnimationEndListener listener;

  RemoveViewRunnable(ViewAnimationEndListener listener, View view)
  {
    this.listener = listener;
    this.view = view;
  }

  public final void run()
  {
    this.listener.addTask.window.container.removeView(this.view);
  }
}
