package com.taldelor.qihoo.recorder;

import com.taldelor.qihoo.view.NormalDanmu;

/**
 * Removes one danmu from the DanmuWindow column, reached through listener, addTask and window.
 * removeView leaves the column unchanged if the view is no longer a child.
 */
final class RemoveDanmuRunnable
  implements Runnable
{
  private final NormalDanmu danmu;
  private DanmuAnimationEndListener listener;

  RemoveDanmuRunnable(DanmuAnimationEndListener listener, NormalDanmu danmu)
  {
    this.listener = listener;
    this.danmu = danmu;
  }

  public final void run()
  {
    this.listener.addTask.window.container.removeView(this.danmu);
  }
}
