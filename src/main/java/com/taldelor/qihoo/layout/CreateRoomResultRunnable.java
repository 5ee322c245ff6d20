/*
 * Runs on the UI thread after a create attempt, posted through the panel. It decides success by
 * whether the shared Room received an id.
 */
package com.taldelor.qihoo.layout;

import android.widget.Toast;

import com.taldelor.qihoo.model.Room;

final class CreateRoomResultRunnable
  implements Runnable
{
  private final Room channel;
  private CreateRoomTask parent;

  CreateRoomResultRunnable(CreateRoomTask parent, Room channel)
  {
    this.parent = parent;
    this.channel = channel;
  }

  @Override
  public final void run()
  {
    // A null id covers both a thrown exception in CreateRoomTask and a call that returned without
    // assigning an id.
    if (this.channel.id == null)
    {
      Toast.makeText(this.parent.parent.room.getContext(), "创建频道失败", Toast.LENGTH_SHORT).show();
      this.parent.parent.room.panel.hideLoading();
    }
    else
    {
      // The new room is stored before updateRoomView runs, so the refreshed view sees the chat
      // manager's new room.
      this.parent.parent.room.chatManager.setUserRoom(this.channel);
      this.parent.parent.room.panel.hideLoading();
      FloatPanel.selectedTab = 4;
      this.parent.parent.room.panel.selectTab(4);
      this.parent.parent.room.updateRoomView();
      if (this.parent.parent.room.nameInput != null)
        this.parent.parent.room.nameInput.setText("");
    }
  }
}
