/*
 * Request body that writes each FormFile as one multipart part holding its bytes, delimited by the
 * boundary declared in the content type.
 */
package com.taldelor.api360.net.http;

import java.io.DataOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

public final class MultipartBody
  implements RequestBody
{
  public List<FormFile> parts = new ArrayList();

  @Override
  public final String getContentType()
  {
    return "multipart/form-data; boundary=--------sampleboundaryfD4fH3gL0hK7aI6";
  }

  @Override
  public final void writeTo(OutputStream output)
    throws IOException
  {
    // The cast requires a DataOutputStream, as post supplies; any other stream throws
    // ClassCastException.
    DataOutputStream dataStream = (DataOutputStream)output;
    for (int i = 0; i < this.parts.size(); i++)
    {
      FormFile file = (FormFile)this.parts.get(i);
      dataStream.writeBytes("\r\n");
      // Each delimiter line is two dashes plus the declared boundary; the closing line adds two
      // more dashes after it.
      dataStream.writeBytes("----------sampleboundaryfD4fH3gL0hK7aI6\r\n");
      StringBuilder builder = new StringBuilder("Content-Disposition: form-data; name=\"");
      String disposition = builder.append(file.name).append("\"; ").toString();
      // The part name serves as both field name and filename and is not escaped. writeBytes keeps
      // only each char's low byte, so names must be ASCII.
      String header = disposition + "filename=\"" + file.name + "\"\r\n";
      dataStream.writeBytes(header);
      dataStream.writeBytes("Content-Type: application/octet-stream\r\n");
      dataStream.writeBytes("\r\n");
      dataStream.write(file.content, 0, file.content.length);
    }
    dataStream.writeBytes("\r\n");
    dataStream.writeBytes("----------sampleboundaryfD4fH3gL0hK7aI6--");
    dataStream.writeBytes("\r\n");
    dataStream.flush();
  }
}
