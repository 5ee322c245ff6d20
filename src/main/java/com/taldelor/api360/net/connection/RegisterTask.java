/*
 * Runs on the main handler to register the timeout receiver for its session-specific action only
 * while its registered flag is false, and re-arms the receiver's alarm check on every run.
 */
package com.taldelor.api360.net.connection;

import android.content.Context;
import android.content.IntentFilter;

final class RegisterTask
  implements Runnable
{
  RegisterTask(TimeoutReceiver receiver, Context context)
  {
    this.receiver = receiver;
    this.context = context;
  }

  @Override
  public final void run()
  {
    if (!this.receiver.registered) {
      IntentFilter iff = new IntentFilter("com.taldelor.sdk.action_timeout_check." + this.receiver.sessionId);
      this.context.registerReceiver(this.receiver, iff);
      this.receiver.registered = true;
    }
    this.receiver.scheduleTimeoutCheck();
  }

  private TimeoutReceiver receiver;
  private final Context context;
}
