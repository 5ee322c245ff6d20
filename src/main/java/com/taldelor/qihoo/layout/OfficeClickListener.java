package com.taldelor.qihoo.layout;

import android.view.View;

final class OfficeClickListener
  implements View.OnClickListener
{
  private Office office;

  OfficeClickListener(Office paramOffice)
  {
    this.office = paramOffice;
  }

  @Override
  public final void onClick(View paramView)
  {
    // Every click calls leave, with no confirmation.
    this.office.leave();
  }
}
