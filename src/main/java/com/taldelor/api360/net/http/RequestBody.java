/*
 * A request body writes itself to a stream and names its content type.
 */
package com.taldelor.api360.net.http;

import java.io.IOException;
import java.io.OutputStream;

public interface RequestBody
{
  String getContentType();

  void writeTo(OutputStream output)
    throws IOException;
}
