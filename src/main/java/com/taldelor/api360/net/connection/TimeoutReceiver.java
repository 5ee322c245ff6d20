/*
 * Watches for unanswered requests with a repeating alarm keyed to a random session id per
 * instance. registerTimeoutReceiver posts a RegisterTask to the main handler, which registers this
 * receiver and arms a wakeup alarm 20 seconds out. Each alarm broadcast scans the client's
 * loginSender.pendingRequests under that map's lock. If any packet has waited over 30 seconds, it
 * notifies the client, closes it and unregisters; otherwise it arms the next check.
 */
package com.taldelor.api360.net.connection;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.SystemClock;

import com.taldelor.api360.imageloader.Logger;
import com.taldelor.api360.net.Packet;

import java.util.Set;
import java.util.UUID;

public final class TimeoutReceiver extends BroadcastReceiver
{
	private LoginThread client;

	public String sessionId = UUID.randomUUID().toString();
	/**
	 * Read and written by RegisterTask and UnregisterTask, both posted to the main handler.
	 */
	boolean registered;

	/**
	 * @param client
	 *            the client to set
	 */
	public TimeoutReceiver(LoginThread client)
	{
		this.registered = false;
		this.client = client;
	}

	final void scheduleTimeoutCheck()
	{
		try
		{
			AlarmManager manager = (AlarmManager) this.client.context.getSystemService(Context.ALARM_SERVICE);
			Intent i = new Intent();
			i.setAction("com.taldelor.sdk.action_timeout_check." + this.sessionId);
			// With request code 0, FLAG_UPDATE_CURRENT and the session action, each reschedule
			// replaces the previous alarm, and UnregisterTask can rebuild an equal PendingIntent
			// to cancel it.
			PendingIntent sender = PendingIntent.getBroadcast(this.client.context, 0, i, PendingIntent.FLAG_UPDATE_CURRENT);
			// From API 19 the plain set call may be deferred, so setExact keeps the 20-second
			// spacing.
			if (Build.VERSION.SDK_INT >= 19)
				manager.setExact(AlarmManager.ELAPSED_REALTIME_WAKEUP, SystemClock.elapsedRealtime() + 20000L, sender);
			else
				manager.set(AlarmManager.ELAPSED_REALTIME_WAKEUP, SystemClock.elapsedRealtime() + 20000L, sender);
		} catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	public final void registerTimeoutReceiver(Context context)
	{
		LoginThread.mainHandler.post(new RegisterTask(this, context));
	}

	public final void unregisterTimeoutReceiver(Context context)
	{
		LoginThread.mainHandler.post(new UnregisterTask(this, context));
	}

	@Override
	public final void onReceive(Context context, Intent intent)
	{
		String act = intent.getAction();
		if (("com.taldelor.sdk.action_timeout_check." + this.sessionId).equals(act))
		{
			// Scanning under the map's own lock stops writers that take the same lock from
			// changing it mid-iteration.
			synchronized (this.client.loginSender.pendingRequests)
			{
				Logger.debug("", "timeout check -> " + this.client.loginSender.pendingRequests.size() + " package waiting.");
				boolean noTimeout = true;
				for (String seq : (Set<String>) this.client.loginSender.pendingRequests.keySet())
				{
					Packet p = (Packet) this.client.loginSender.pendingRequests.get(seq);

					// Wall-clock age of the request; for example, one sent 31000 ms ago exceeds
					// 30000 and triggers the timeout path.
					long elapsedTime = System.currentTimeMillis() - p.getTimestamp();
					Logger.debug("", p + " waite resp : " + elapsedTime + " ms.");
					if (elapsedTime > 30000L)
						noTimeout = false;
				}
				if (!noTimeout)
				{
					// The client is notified and closed first, then unregistered; unregistering
					// also cancels the alarm, so no further checks fire.
					this.client.noticePackageTimeout();
					this.client.close(false);
					unregisterTimeoutReceiver(this.client.context);
				}
				else
				{
					Logger.debug("", "timeout check - > notimeout");
					scheduleTimeoutCheck();
				}
			}
		}
	}
}
