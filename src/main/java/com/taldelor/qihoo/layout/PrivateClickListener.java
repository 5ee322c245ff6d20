package com.taldelor.qihoo.layout;

import android.view.View;

final class PrivateClickListener
  implements View.OnClickListener
{
  private Private page;

  PrivateClickListener(Private paramPrivate)
  {
    this.page = paramPrivate;
  }

  @Override
  public final void onClick(View paramView)
  {
    // Every click calls leave, with no confirmation.
    this.page.closeChat();
  }
}
