/*
 * Starts the disband after confirmation. It shows the panel's loading state, then runs DisbandTask
 * on a new thread.
 */
package com.taldelor.qihoo.layout;

import android.content.DialogInterface;

final class DisbandConfirmListener
  implements DialogInterface.OnClickListener
{
  DisbandClickListener parent;

  DisbandConfirmListener(DisbandClickListener parent)
  {
    this.parent = parent;
  }

  @Override
  public final void onClick(DialogInterface dialog, int which)
  {
    // Loading is shown before the thread starts, and DisbandResultRunnable hides it in both
    // outcomes.
    this.parent.room.panel.showLoading();
    new Thread(new DisbandTask(this)).start();
  }
}
