/*
 * First byte 0 is ENT_NOTICE and 1 is UNKOWN_NOTIFY.
 */
package com.taldelor.api360.net.login;

/**
 * Push notification types, indexed by the notify packet's first byte.
 */
public enum EntityType {
    ENT_NOTICE,
    UNKOWN_NOTIFY
}
