package com.taldelor.qihoo.recorder;

/**
 * Runs DanmuWindow.dismissNow from a posted task and discards any exception, so a failed close
 * leaves no trace.
 */
final class DismissRunnable
  implements Runnable
{
  private DanmuWindow window;

  DismissRunnable(DanmuWindow window)
  {
    this.window = window;
  }

  public final void run()
  {
    try
    {
      this.window.dismissNow();
      return;
    }
    catch (Exception e)
    {
    }
  }
}
