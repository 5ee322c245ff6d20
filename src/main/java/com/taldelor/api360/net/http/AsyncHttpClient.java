/*
 * Sends POST requests on background threads and reports each outcome through a ResultFuture. The
 * enqueue methods pack a KeyedRequest, a null URL and 30-second timeouts into a Message.
 * RequestDispatcher routes that Message to a pool, where a RequestTask calls execute with the
 * keyBytes and baseUrl this client holds when the task starts. execute adds identity headers,
 * derives a key and calls post, which picks or builds the body, writes it and wraps the connection
 * in an HttpResponse.
 */
package com.taldelor.api360.net.http;

import android.os.HandlerThread;
import android.os.Message;
import android.os.Process;

import com.taldelor.api360.config.RequestExecutor;
import com.taldelor.api360.imageloader.Logger;
import com.taldelor.api360.imageloader.StringUtils;
import com.taldelor.api360.imageloader.TripleDesUtil;
import com.taldelor.api360.net.ResultFuture;
import com.taldelor.api360.net.connection.LoginThread;
import com.taldelor.api360.net.request.KeyedRequest;

import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Vector;

public final class AsyncHttpClient
  implements RequestExecutor
{
  private RequestDispatcher dispatcher;
  private String appId;
  byte[] keyBytes;
  private byte[] secretKey;
  String baseUrl;
  private Vector pending = new Vector();

  public AsyncHttpClient(String appId)
  {
    new HandlerThread("http", Process.THREAD_PRIORITY_BACKGROUND).start();
    this.appId = appId;
    this.dispatcher = new RequestDispatcher(this);
  }

  /**
   * Body precedence: an explicit requestBody wins. Otherwise params yield a form body, or, when
   * encrypted, the content string is encrypted instead and params only trigger that path. With
   * neither, holder.body stays null and reading its content type throws. Every exception is
   * rethrown wrapped in RuntimeException.
   */
  private static HttpResponse post(byte[] key, String url, List<NameValuePair> params, String content, List<NameValuePair> headerList, RequestBody requestBody, boolean encrypted, int connectTimeout, int readTimeout)
  {
    try{
        HttpURLConnection connection = (HttpURLConnection)new URL(url).openConnection();
        connection.setConnectTimeout(connectTimeout);
        connection.setReadTimeout(readTimeout);
        connection.setDoInput(true);
        connection.setDoOutput(true);
        connection.setUseCaches(false);
        connection.setRequestMethod("POST");
        connection.setRequestProperty("Connection", "keep-alive");
        BodyHolder holder = new BodyHolder();
        if (requestBody != null)
          holder.body = requestBody;
        if ((holder.body == null) && (params != null))
        {
            if (!encrypted)
            {
                ArrayList copy = new ArrayList();
                for (int i = 0; i < params.size(); i++)
                {
                  NameValuePair param = (NameValuePair)params.get(i);
                  copy.add(new NameValuePair(param.name, param.value));
                }

                holder.body = new FormBody(copy);
            }
            else
            {
              // The encrypted path adds to the caller's header list, so the flag goes out with the
              // request's other headers below.
              headerList.add(new NameValuePair("ENCRYPT", "AES"));
              // Pad the content to a multiple of 8 bytes before encrypting it
              byte[] contentBytes = StringUtils.encodeString(content);
              // fillLength is 1 to 8, never 0. For 13 bytes it is 3, giving a 16-byte buffer; for
              // 16 bytes it is 8, giving 24 bytes. The zero tail and fillLength both go to
              // TripleDesUtil.encrypt.
              int fillLength = 8 - contentBytes.length % 8;
              byte[] bufferMemory = new byte[contentBytes.length + fillLength];
              System.arraycopy(contentBytes, 0, bufferMemory, 0, contentBytes.length);
              byte[] encryptedContent = TripleDesUtil.encrypt(key, bufferMemory, fillLength);
              holder.body = new ByteArrayBody(encryptedContent);
            }
        }
        if (headerList != null)
        {
          for (int l = 0; l < headerList.size(); l++)
          {
            NameValuePair header = (NameValuePair)headerList.get(l);
            connection.addRequestProperty(header.name, header.value);
          }
        }
        connection.addRequestProperty("Content-Type", holder.body.getContentType());
        connection.connect();
        DataOutputStream dataStream = new DataOutputStream(connection.getOutputStream());
        holder.body.writeTo(dataStream);
        dataStream.flush();
        int statusCode = connection.getResponseCode();
        // Codes from 400 up read the error stream, since getInputStream throws for them; the
        // length is -1 when the server gives none.
        return new HttpResponse(connection, statusCode, statusCode < 400 ? connection.getInputStream() : connection.getErrorStream(), connection.getContentLength());
  }
  catch(
    Exception ex
   ){
        throw new RuntimeException(ex);
  }
}

  /**
   * Returns true only for status 200 after the body is parsed; then the future gets true and
   * onSuccess runs. Any other code, including other 2xx codes, goes to onError with that code and
   * leaves the future unset. Any exception, from post or parse, sets the future false and calls
   * onError(-100). The finally block disconnects whenever a connection exists.
   */
  final boolean execute(ResultFuture future, byte[] keyBytes, String baseUrl, KeyedRequest command, String url, int connectTimeout, int readTimeout)
  {
    HttpResponse response = null;
    try{
        String fullUrl;
        // A null url falls back to baseUrl, and either prefix is joined to command.name with no
        // separator added.
        if (url == null)
          fullUrl = baseUrl + command.name;
        else
          fullUrl = url + command.name;
        KeyedRequest.getParamType();
        command.addHeader(KeyedRequest.uidKey, URLEncoder.encode(new StringBuilder().append(this.appId).toString()));
        command.addHeader(KeyedRequest.ukeyKey, StringUtils.decodeString(keyBytes));
        // serviceVer is sent only once LoginThread.sessionCodeA differs from defaultCode.
        if (!Arrays.equals(LoginThread.sessionCodeA, LoginThread.defaultCode))
          command.addHeader("serviceVer", "4.0");
        command.secretKey = this.secretKey;
        // The key passed to post is built from LoginThread.secretKey and this call's keyBytes, so
        // it follows both the login state and setKeyBytes.
        byte[] sessionKey = TripleDesUtil.xorWithKey(LoginThread.secretKey, keyBytes);
        response = post(sessionKey, fullUrl, command.params, command.toString(), command.headers, command.body, command.isEncrypted(), connectTimeout, readTimeout);
        int statusCode = response.statusCode;
        Logger.log("AsycRequest", "state code = " + statusCode + ", " + fullUrl);
        if (statusCode != 200)
        {
          command.onError(statusCode);
          return false;
        }
        InputStream stream = response.stream;
        command.parse(stream);
        future.setResult(Boolean.valueOf(true));
        command.onSuccess();
        return true;
    }catch(
    Exception ex
  ){
        Logger.log("", ex.getCause() + " "+ ex.getMessage());
        future.setResult(Boolean.valueOf(false));
        command.onError(-100);
        return false;
  }
    finally{
        if ((response != null) && (response.http != null))
          response.http.disconnect();
    }

  }

  @Override
  public final ResultFuture enqueueCached(KeyedRequest command)
  {
    Message msg = new Message();
    msg.what = 0;
    // arg1 and arg2 carry the connect and read timeouts of 30000 ms each; what 0 selects the
    // cached pool, so these requests may run in parallel.
    msg.arg1 = 30000;
    msg.arg2 = 30000;
    HashMap parameter = new HashMap();
    parameter.put("command", command);
    parameter.put("url", null);
    msg.obj = parameter;
    return this.dispatcher.dispatch(msg);
  }

  @Override
  public final ResultFuture enqueueScheduled(KeyedRequest command)
  {
    Message msg = new Message();
    // what 1 selects the single-thread executor, so these requests run one at a time in submission
    // order.
    msg.what = 1;
    msg.arg1 = 30000;
    msg.arg2 = 30000;
    HashMap parameter = new HashMap();
    parameter.put("command", command);
    parameter.put("url", null);
    msg.obj = parameter;
    return this.dispatcher.dispatch(msg);
  }

  @Override
  public final void setBaseUrl(String baseUrl)
  {
    this.baseUrl = baseUrl;
  }

  @Override
  public final void setKeyBytes(byte[] keyBytes)
  {
    this.keyBytes = keyBytes;
  }

  @Override
  public final void setSecretKey(byte[] secretKey)
  {
    this.secretKey = secretKey;
  }
}
