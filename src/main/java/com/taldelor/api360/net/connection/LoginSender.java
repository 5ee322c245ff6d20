/*
 * The writer thread for one LoginThread: it takes packets from queue in order, passes each to the
 * client's write, and returns at the first Marker or on interrupt.
 */
package com.taldelor.api360.net.connection;

import com.taldelor.api360.net.Packet;
import com.taldelor.api360.net.e.holder.Marker;

import java.util.Hashtable;
import java.util.concurrent.LinkedBlockingQueue;

/**
 * Writes the login connection's outgoing packets in the order they were queued. A Marker in the
 * queue ends it.
 */
final class LoginSender extends Thread
{
  /**
   * Requests that wait for their reply, by sequence number (as a String). Hashtable locks on itself,
   * the lock TimeoutReceiver takes to read it.
   */
  final Hashtable pendingRequests = new Hashtable();
  /**
   * Created without a capacity, so offer in send and close does not block or fail for lack of
   * room.
   */
  final LinkedBlockingQueue queue = new LinkedBlockingQueue();
  private final LoginThread client;

  LoginSender(LoginThread client)
  {
    this.client = client;
  }

  @Override
  public final void run()
  {
    try {
      while (true) {
        Packet packet = (Packet) this.queue.take();
        // Packets queued before the Marker still reach write, which hands them back with status 5
        // once finished is set.
        if (packet instanceof Marker)
          return;
        this.client.write(packet);
      }
    } catch (InterruptedException ignored) {
    }
  }
}
