package com.taldelor.qihoo.recorder;

/**
 * Shows the DanmuWindow over the anchor's window at (0, yOffset) with gravity 51, which is
 * Gravity.TOP | Gravity.LEFT. If it is already showing, it only moves the window, and width and
 * height -1 keep the current size. Exceptions from showing are dropped.
 */
final class DanmuWindowShowTask
  implements Runnable
{
  private final int xOffset;
  private final int yOffset;
  private DanmuWindow window;

  DanmuWindowShowTask(DanmuWindow window, int yOffset)
  {
    this.window = window;
    this.xOffset = 0;
    this.yOffset = yOffset;
  }

  public final void run()
  {
    if (this.window.isShowing())
    {
      this.window.update(this.xOffset, this.yOffset, -1, -1);
      return;
    }
    try
    {
      this.window.showAtLocation(this.window.anchor, 51, this.xOffset, this.yOffset);
      return;
    }
    catch (Exception e)
    {
    }
  }
}
