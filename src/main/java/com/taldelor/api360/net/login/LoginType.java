/*
 * Seven constants with no fields, so each has only a name and an ordinal.
 */
package com.taldelor.api360.net.login;

public enum LoginType
{
  ELT_DEVICE, 
  ELT_USERID, 
  ELT_PHONE, 
  ELT_USERNAME, 
  ELT_MAIL, 
  ELT_QQ, 
  ELT_SINA
}
