/*
 * Touch listener for a MyRoom view that hides the panel's channel search result on every touch
 * event of any kind.
 */
package com.taldelor.qihoo.layout;

import android.view.MotionEvent;
import android.view.View;

final class CreatePanelTouchListener
  implements View.OnTouchListener
{
  private MyRoom room;

  CreatePanelTouchListener(MyRoom room)
  {
    this.room = room;
  }

  @Override
  public final boolean onTouch(View view, MotionEvent event)
  {
    this.room.panel.clearSearchResults();
    // Returns false so the touch still reaches normal handling. Any touch clears the search
    // results.
    return false;
  }
}
