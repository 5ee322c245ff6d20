package com.taldelor.qihoo.layout;

import android.view.View;
import android.widget.AdapterView;

import com.taldelor.qihoo.model.UserInfo;

final class PrivateItemClickListener
  implements AdapterView.OnItemClickListener
{
  private Private page;

  PrivateItemClickListener(Private paramPrivate)
  {
    this.page = paramPrivate;
  }

  @Override
  public final void onItemClick(AdapterView<?> paramAdapterView, View paramView, int paramInt, long paramLong)
  {
    // The position goes unchanged to the page's listAdapter to get the user id.
    String str = this.page.listAdapter.getSession(paramInt);
    UserInfo localUser = this.page.userDao.loadUser(str, true, this.page.chatManager);
    this.page.openChat(localUser);
  }
}
