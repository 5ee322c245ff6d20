package com.taldelor.qihoo.recorder;

final class DismissRunnable
  implements Runnable
{
  private DanmuWindow window;

  DismissRunnable(DanmuWindow paramDanmuWindow)
  {
    this.window = paramDanmuWindow;
  }

  public final void run()
  {
    try
    {
      // Calls dismissNow because dismiss() does nothing. Any exception is dropped silently.
      this.window.dismissNow();
      return;
    }
    catch (Exception localException)
    {
    }
  }
}
