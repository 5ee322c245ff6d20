/*
 * Mutable slot in which post places the chosen request body.
 */
package com.taldelor.api360.net.http;

public final class BodyHolder
{
  RequestBody body;
}
