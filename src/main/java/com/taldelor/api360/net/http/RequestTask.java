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
        AsyncHttpClient httpClient = this.client;
        ResultFuture resultFuture = this.future;
        byte[] keyBytes = this.client.keyBytes;
        String baseUrl = this.client.baseUrl;
        KeyedRequest request = this.command;
        String requestUrl = this.url;
        int connectTimeout = this.connectTimeout;
        int readTimeout = this.readTimeout;
        httpClient.execute(resultFuture, keyBytes, baseUrl, request, requestUrl, connectTimeout, readTimeout);
  }
}
