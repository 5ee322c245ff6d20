package com.taldelor.qihoo.layout;

import android.view.View;
import android.widget.Toast;

import com.taldelor.api360.imageloader.StringUtils;
import com.taldelor.qihoo.model.Room;

final class CreateRoomClickListener
  implements View.OnClickListener
{
  MyRoom room;

  CreateRoomClickListener(MyRoom paramChannelPage)
  {
    this.room = paramChannelPage;
  }

  @Override
  public final void onClick(View paramView)
  {
    this.room.panel.clearSearchResults();
    String str = this.room.nameInput.getEditableText().toString();
    // Blank names are rejected before loading is shown or a thread is started.
    if (StringUtils.isBlank(str))
    {
      Toast.makeText(this.room.getContext(), "频道名不能为空", 0).show();
    }
    else
    {
      this.room.panel.showLoading();
      // An empty Room that createRoom is expected to fill. The result is judged by whether its id
      // is set.
      Room localChannel = new Room();
      new Thread(new CreateRoomTask(this, str, localChannel)).start();
    }
  }
}
