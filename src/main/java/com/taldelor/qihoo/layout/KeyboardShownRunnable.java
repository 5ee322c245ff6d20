/*
 * Work that KeyboardAwareView posts when its height shrinks: it drops the chat's banner, hides the
 * title bar and refreshes the messages for the smaller space.
 */
package com.taldelor.qihoo.layout;

final class KeyboardShownRunnable
  implements Runnable
{
  private KeyboardAwareView owner;

  KeyboardShownRunnable(KeyboardAwareView owner)
  {
    this.owner = owner;
  }

  @Override
  public final void run()
  {
    // Touches views, so this must run on the UI thread. The title bar is set to GONE (8).
    Chat.removeBanner(this.owner.chat);
    this.owner.chat.titleBar.setVisibility(8);
    this.owner.chat.refreshMessages();
  }
}
