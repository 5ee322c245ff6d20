/*
 * Groups an HttpURLConnection with its status code, response stream and content length so they
 * travel as one value.
 */
package com.taldelor.api360.net.http;

import java.io.InputStream;
import java.net.HttpURLConnection;

final class HttpResponse
{
  HttpURLConnection http;
  int statusCode;
  InputStream stream;
  int contentLength;

  HttpResponse(HttpURLConnection http, int statusCode, InputStream stream, int contentLength)
  {
    this.http = http;
    this.statusCode = statusCode;
    this.stream = stream;
    this.contentLength = contentLength;
  }
}
