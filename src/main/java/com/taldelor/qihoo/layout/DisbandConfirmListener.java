package com.taldelor.qihoo.layout;

import android.content.DialogInterface;

final class DisbandConfirmListener
  implements DialogInterface.OnClickListener
{
  DisbandClickListener parent;

  DisbandConfirmListener(DisbandClickListener paramDisbandClickListener)
  {
    this.parent = paramDisbandClickListener;
  }

  @Override
  public final void onClick(DialogInterface paramDialogInterface, int paramInt)
  {
    // Loading is shown on the UI thread, then the delete runs on a worker thread.
    // DisbandResultRunnable hides the loading.
    this.parent.room.panel.showLoading();
    new Thread(new DisbandTask(this)).start();
  }
}
