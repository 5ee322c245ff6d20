package com.taldelor.qihoo.layout;

import android.view.MotionEvent;
import android.view.View;

final class PrivateTouchListener
  implements View.OnTouchListener
{
  private Private page;

  PrivateTouchListener(Private paramPrivate)
  {
    this.page = paramPrivate;
  }

  @Override
  public final boolean onTouch(View paramView, MotionEvent paramMotionEvent)
  {
    // Returns false so the touch still reaches normal handling. Any touch clears the search
    // results.
    this.page.panel.clearSearchResults();
    return false;
  }
}
