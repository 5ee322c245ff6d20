package com.taldelor.qihoo.recorder;

/**
 * Shows or moves the PlayerPopup the same way DanmuWindowShowTask does. The y value comes from
 * PlayerPopup.showAt.
 */
final class PlayerPopupShowTask
  implements Runnable
{
  private final int xOffset;
  private final int yOffset;
  private PlayerPopup popup;

  PlayerPopupShowTask(PlayerPopup popup, int yOffset)
  {
    this.popup = popup;
    this.xOffset = 0;
    this.yOffset = yOffset;
  }

  public final void run()
  {
    if (this.popup.isShowing())
    {
      // Width and height of -1 leave the popup's current size unchanged.
      this.popup.update(this.xOffset, this.yOffset, -1, -1);
      return;
    }
    try
    {
      this.popup.showAtLocation(this.popup.anchor, 51, this.xOffset, this.yOffset);
      return;
    }
    catch (Exception e)
    {
      // Unlike DanmuWindowShowTask, a failed show prints its stack trace.
      e.printStackTrace();
    }
  }
}
