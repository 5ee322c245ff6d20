/*
 * Runnable that calls notifyDataSetChanged on the adapter it holds, so it can be posted onto a
 * view's thread.
 */
package com.taldelor.qihoo.adapter;

final class NotifyRunnable implements Runnable {
  private MessageAdapter adapter;

  NotifyRunnable(MessageAdapter mAdapter) {
    this.adapter = mAdapter;
  }

  @Override
  public void run() {
    this.adapter.notifyDataSetChanged();
  }
}
