package com.taldelor.qihoo.layout;

final class DisbandTask
  implements Runnable
{
  final DisbandConfirmListener parent;

  DisbandTask(DisbandConfirmListener paramDisbandConfirmListener)
  {
    this.parent = paramDisbandConfirmListener;
  }

  @Override
  public final void run()
  {
    boolean bool = false;
    try
    {
      // Runs off the UI thread. An exception leaves bool false, so it counts as failure.
      bool = this.parent.parent.room.chatManager.deleteRoom();
    }
    catch (Exception localException)
    {
      localException.printStackTrace();
    }
    // The result is always posted, so the loading indicator is cleared on every path.
    this.parent.parent.room.panel.post(new DisbandResultRunnable(this, bool));
  }
}
