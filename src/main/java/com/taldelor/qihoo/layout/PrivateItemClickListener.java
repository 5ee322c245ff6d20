/*
 * Opens a private chat for the tapped row. The adapter maps the position to a session user id, and
 * userDao loads that user, given true and the chat manager, before it is passed to openChat.
 */
package com.taldelor.qihoo.layout;

import android.view.View;
import android.widget.AdapterView;

import com.taldelor.qihoo.model.UserInfo;

final class PrivateItemClickListener
  implements AdapterView.OnItemClickListener
{
  private Private page;

  PrivateItemClickListener(Private page)
  {
    this.page = page;
  }

  @Override
  public final void onItemClick(AdapterView<?> parent, View view, int position, long id)
  {
    // loadUser runs directly on the UI thread inside this callback.
    String userId = this.page.listAdapter.getSession(position);
    UserInfo user = this.page.userDao.loadUser(userId, true, this.page.chatManager);
    this.page.openChat(user);
  }
}
