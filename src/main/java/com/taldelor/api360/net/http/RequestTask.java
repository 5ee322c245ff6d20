/*
 * Runnable that performs one request through AsyncHttpClient.execute on a pool thread. keyBytes
 * and baseUrl are read from the client when run starts, not when the task is queued. execute's
 * boolean is dropped, so callers learn the outcome only through future, which must be set first.
 */
package com.taldelor.api360.net.http;

import com.taldelor.api360.net.ResultFuture;
import com.taldelor.api360.net.request.KeyedRequest;

final class RequestTask
  implements Runnable
{
  private KeyedRequest command;
  private int connectTimeout;
  ResultFuture future;
  private int readTimeout;
  private AsyncHttpClient client;
  private String url;

  public RequestTask(AsyncHttpClient client, int connectTimeout, int readTimeout, KeyedRequest command, String url)
  {
    this.client = client;
    this.connectTimeout = connectTimeout;
    this.readTimeout = readTimeout;
    this.command = command;
    this.url = url;
  }

  @Override
  public final void run()
  {
        this.client.execute(this.future, this.client.keyBytes, this.client.baseUrl, this.command, this.url, this.connectTimeout, this.readTimeout);
  }
}
