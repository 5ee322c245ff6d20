/*
 * Named byte content that MultipartBody writes as one file part.
 */
package com.taldelor.api360.net.http;

public final class FormFile
{
  byte[] content;
  String name;

  public FormFile(String name, byte[] content)
  {
    this.name = name;
    this.content = content;
  }
}
