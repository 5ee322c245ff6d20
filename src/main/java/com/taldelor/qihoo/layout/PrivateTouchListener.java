/*
 * Clears the panel's search results on any touch of the private page. It returns false so the
 * touch still reaches the view's other handlers.
 */
package com.taldelor.qihoo.layout;

import android.view.MotionEvent;
import android.view.View;

final class PrivateTouchListener
  implements View.OnTouchListener
{
  private Private page;

  PrivateTouchListener(Private page)
  {
    this.page = page;
  }

  @Override
  public final boolean onTouch(View view, MotionEvent event)
  {
    this.page.panel.clearSearchResults();
    return false;
  }
}
