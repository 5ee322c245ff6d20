package com.taldelor.qihoo.layout;

import android.view.View;
import android.widget.Adapter;
import android.widget.AdapterView;

import com.taldelor.qihoo.model.Room;

final class OfficeItemClickListener
  implements AdapterView.OnItemClickListener
{
  private Office office;

  OfficeItemClickListener(Office paramOffice)
  {
    this.office = paramOffice;
  }

  @Override
  public final void onItemClick(AdapterView<?> paramAdapterView, View paramView, int paramInt, long paramLong)
  {
    // The item is read from the view's own adapter, so the position matches even if headers wrap
    // the list. The item must be a Room.
    Room localChannel = (Room)((Adapter)paramAdapterView.getAdapter()).getItem(paramInt);
    this.office.enterChannel(localChannel);
  }
}
