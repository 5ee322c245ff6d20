package com.taldelor.qihoo.recorder;

import com.taldelor.qihoo.util.ViewUtils;

/**
 * Posted by the DanmuWindow constructor. Sets the popup's width and height to the screen size that
 * ViewUtils reports for the popup's activity.
 */
final class SizeUpdateRunnable
  implements Runnable
{
  private DanmuWindow popup;

  SizeUpdateRunnable(DanmuWindow popup)
  {
    this.popup = popup;
  }

  public final void run()
  {
    this.popup.setWidth(ViewUtils.getScreenWidth(this.popup.activity));
    this.popup.setHeight(ViewUtils.getScreenHeight(this.popup.activity));
  }
}
