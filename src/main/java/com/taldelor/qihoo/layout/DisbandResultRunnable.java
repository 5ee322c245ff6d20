/*
 * Applies a disband result on the UI thread. MyRoom is reached through DisbandTask,
 * DisbandConfirmListener and DisbandClickListener.
 */
package com.taldelor.qihoo.layout;

import android.widget.Toast;

import com.taldelor.qihoo.model.Room;

final class DisbandResultRunnable
  implements Runnable
{
  private final boolean success;
  private DisbandTask parent;

  DisbandResultRunnable(DisbandTask parent, boolean success)
  {
    this.parent = parent;
    this.success = success;
  }

  @Override
  public final void run()
  {
    // On failure the toast appears and loading is hidden, but the room and input stay as they
    // were.
    if (!this.success)
    {
      Toast.makeText(this.parent.parent.parent.room.getContext(), "解散频道失败", Toast.LENGTH_SHORT).show();
      this.parent.parent.parent.room.panel.hideLoading();
    }
    else
    {
      if (this.parent.parent.parent.room.nameInput != null)
        this.parent.parent.parent.room.nameInput.setText("");
      // On success the view leaves the channel first. Then the chat manager's room is replaced
      // with a fresh empty Room before the view is refreshed.
      this.parent.parent.parent.room.leaveChannel();
      this.parent.parent.parent.room.chatManager.setUserRoom(new Room());
      this.parent.parent.parent.room.panel.hideLoading();
      // The static selectedTab and the panel's tab are both set to 4 so they stay in step.
      FloatPanel.selectedTab = 4;
      this.parent.parent.parent.room.panel.selectTab(4);
      this.parent.parent.parent.room.updateRoomView();
    }
  }
}
