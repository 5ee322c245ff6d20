/*
 * Request body that writes a byte array unchanged as application/octet-stream; post uses it for
 * encrypted content.
 */
package com.taldelor.api360.net.http;

import java.io.IOException;
import java.io.OutputStream;

public final class ByteArrayBody
  implements RequestBody
{
  private byte[] data;

  public ByteArrayBody(byte[] contents)
  {
    this.data = contents;
  }

  @Override
  public final String getContentType()
  {
    return "application/octet-stream";
  }

  @Override
  public final void writeTo(OutputStream output)
    throws IOException
  {
    output.write(this.data);
  }
}
