/*
 * Calls page.closeChat on a click.
 */
package com.taldelor.qihoo.layout;

import android.view.View;

final class PrivateClickListener
  implements View.OnClickListener
{
  private Private page;

  PrivateClickListener(Private page)
  {
    this.page = page;
  }

  @Override
  public final void onClick(View view)
  {
    this.page.closeChat();
  }
}
