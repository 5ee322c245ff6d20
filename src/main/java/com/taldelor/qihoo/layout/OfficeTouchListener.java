/*
 * Clears the panel's search results on any touch of the office view. It returns false so the touch
 * is not consumed and normal handling continues.
 */
package com.taldelor.qihoo.layout;

import android.view.MotionEvent;
import android.view.View;

final class OfficeTouchListener
  implements View.OnTouchListener
{
  private Office office;

  OfficeTouchListener(Office office)
  {
    this.office = office;
  }

  @Override
  public final boolean onTouch(View view, MotionEvent event)
  {
    this.office.panel.clearSearchResults();
    return false;
  }
}
