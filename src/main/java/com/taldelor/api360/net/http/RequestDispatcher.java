/*
 * Routes a request Message to a thread pool: what 0 goes to an unbounded cached pool, what 1 to a
 * single-thread scheduled executor. It unpacks the command, the url and both timeouts from the
 * message, wraps a RequestTask in a ResultFuture and returns that future at once.
 */
package com.taldelor.api360.net.http;

import android.os.Message;

import com.taldelor.api360.net.ResultFuture;
import com.taldelor.api360.net.request.KeyedRequest;

import java.util.HashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

final class RequestDispatcher
{
  private ExecutorService cachedPool;
  private AsyncHttpClient client;
  private ExecutorService scheduledPool;

  public RequestDispatcher(AsyncHttpClient client)
  {
    this.client = client;
    this.cachedPool = Executors.newCachedThreadPool();
    this.scheduledPool = Executors.newSingleThreadScheduledExecutor();
  }

  public final ResultFuture dispatch(Message msg)
  {
    HashMap parameters = (HashMap)msg.obj;
    KeyedRequest cmd = (KeyedRequest)parameters.get("command");
    String url = (String)parameters.get("url");
    int connectTimeout = msg.arg1;
    int readTimeout = msg.arg2;
    ExecutorService executor;
    switch (msg.what)
    {
    case 0:
      executor = this.cachedPool;
      break;
    case 1:
      executor = this.scheduledPool;
      break;
    default:
      executor = null;
      break;
    }
    RequestTask task = new RequestTask(this.client, connectTimeout, readTimeout, cmd, url);
    ResultFuture future = new ResultFuture(task);
    // The task reports through this future, so the two are linked before execute hands the future
    // to a worker.
    task.future = future;
    executor.execute(future);
    return future;
  }
}
