/*
 * Request body that writes its pairs as a URL-encoded form.
 */
package com.taldelor.api360.net.http;

import com.taldelor.api360.imageloader.StringUtils;

import java.io.IOException;
import java.io.OutputStream;
import java.net.URLEncoder;
import java.util.Iterator;
import java.util.List;

public final class FormBody
  implements RequestBody
{
  private List<NameValuePair> pairs;

  public FormBody(List<NameValuePair> pairs)
  {
    this.pairs = pairs;
  }

  @Override
  public final String getContentType()
  {
    return "application/x-www-form-urlencoded";
  }

  @Override
  public final void writeTo(OutputStream output)
    throws IOException
  {
    StringBuffer buffer = new StringBuffer();
    Iterator iterator = this.pairs.iterator();
    while (iterator.hasNext())
    {
      NameValuePair pair = (NameValuePair)iterator.next();
      StringBuilder builder = new StringBuilder(String.valueOf(pair.name)).append("=");
      // Only values are URL-encoded, as UTF-8; names go out as they are. Every pair ends with &,
      // so a="x y" followed by b="1" writes a=x+y&b=1& with a trailing separator.
      String entry = builder.append(URLEncoder.encode(pair.value, "utf-8")).append("&").toString();
      buffer.append(entry);
    }
    output.write(StringUtils.encodeString(buffer.toString()));
  }
}
