/*
 * Runs chatManager.createRoom off the UI thread, then posts the outcome back through the panel.
 * The same Room object travels from the click listener to the result runnable.
 */
package com.taldelor.qihoo.layout;

import com.taldelor.qihoo.model.Room;

final class CreateRoomTask
  implements Runnable
{
  /**
   * This field is package-visible because CreateRoomResultRunnable reaches MyRoom through
   * parent.parent.room.
   */
  final CreateRoomClickListener parent;
  private final String name;
  private final Room channel;

  CreateRoomTask(CreateRoomClickListener parent, String name, Room channel)
  {
    this.parent = parent;
    this.name = name;
    this.channel = channel;
  }

  @Override
  public final void run()
  {
    try
    {
      this.parent.room.chatManager.createRoom(this.name, this.channel);
    }
    catch (Exception e)
    {
      // The exception is only printed, and the result is still posted, so the UI always leaves the
      // loading state.
      e.printStackTrace();
    }
    this.parent.room.panel.post(new CreateRoomResultRunnable(this, this.channel));
  }
}
