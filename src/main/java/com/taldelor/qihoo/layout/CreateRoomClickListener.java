/*
 * Handles the create-channel button. It checks the entered name, then hands the work to a
 * CreateRoomTask on a new thread.
 */
package com.taldelor.qihoo.layout;

import android.view.View;
import android.widget.Toast;

import com.taldelor.api360.imageloader.StringUtils;
import com.taldelor.qihoo.model.Room;

final class CreateRoomClickListener
  implements View.OnClickListener
{
  MyRoom room;

  CreateRoomClickListener(MyRoom room)
  {
    this.room = room;
  }

  @Override
  public final void onClick(View view)
  {
    this.room.panel.clearSearchResults();
    String name = this.room.nameInput.getEditableText().toString();
    // A blank name only shows a toast; no loading state or thread starts.
    if (StringUtils.isBlank(name))
    {
      Toast.makeText(this.room.getContext(), "频道名不能为空", Toast.LENGTH_SHORT).show();
    }
    else
    {
      this.room.panel.showLoading();
      // This empty Room is filled in by chatManager.createRoom on the worker thread and later
      // checked by CreateRoomResultRunnable.
      Room channel = new Room();
      new Thread(new CreateRoomTask(this, name, channel)).start();
    }
  }
}
