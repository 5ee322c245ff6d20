/*
 * Undoes RegisterTask on the main handler. It unregisters the receiver when the flag says it is
 * registered, clears the flag, and cancels the alarm by rebuilding a PendingIntent with the same
 * action and request code as scheduleTimeoutCheck.
 */
package com.taldelor.api360.net.connection;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

final class UnregisterTask
  implements Runnable
{
  UnregisterTask(TimeoutReceiver receiver, Context context)
  {
    this.receiver = receiver;
    this.context = context;
  }

  @Override
  public final void run()
  {
    // Unregistering a receiver that is not registered throws IllegalArgumentException, hence the
    // flag check.
    if (this.receiver.registered) {
      this.context.unregisterReceiver(this.receiver);
    }
    this.receiver.registered = false;
    try {
      AlarmManager am = (AlarmManager)this.context.getSystemService(Context.ALARM_SERVICE);
      Intent intent = new Intent();
      intent.setAction("com.taldelor.sdk.action_timeout_check." + this.receiver.sessionId);

      PendingIntent pending = PendingIntent.getBroadcast(this.context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
      am.cancel(pending);
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  private TimeoutReceiver receiver;
  private final Context context;
}
