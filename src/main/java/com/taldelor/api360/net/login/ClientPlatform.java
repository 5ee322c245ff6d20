/*
 * With ANDROID the only constant, the platform part of the address is always 0.
 */
package com.taldelor.api360.net.login;

/**
 * The client's platform; its ordinal is the middle part of the address "uid:platform:appkey".
 */
public enum ClientPlatform {
    ANDROID
}
