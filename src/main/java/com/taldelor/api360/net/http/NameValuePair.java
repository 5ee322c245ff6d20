/*
 * Mutable name and value, used for both form parameters and headers.
 */
package com.taldelor.api360.net.http;

public final class NameValuePair
{
  public String name;
  public String value;

  public NameValuePair(String name, String value)
  {
    this.name = name;
    this.value = value;
  }
}
