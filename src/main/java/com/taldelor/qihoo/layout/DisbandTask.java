package com.taldelor.qihoo.layout;

final class DisbandTask
  implements Runnable
{
  final DisbandConfirmListener parent;

  DisbandTask(DisbandConfirmListener parent)
  {
    this.parent = parent;
  }

  @Override
  public final void run()
  {
    boolean disbanded = false;
    try
    {
      // Runs off the UI thread. An exception leaves disbanded false, so it counts as failure.
      disbanded = this.parent.parent.room.chatManager.deleteRoom();
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
    // The result is always posted, so the loading indicator is cleared on every path.
    this.parent.parent.room.panel.post(new DisbandResultRunnable(this, disbanded));
  }
}
