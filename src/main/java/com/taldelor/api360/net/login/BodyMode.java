/*
 * UNECRYPT is mode byte 0 and ENCRYPT is 1, so reordering changes the wire value.
 */
package com.taldelor.api360.net.login;

/**
 * A packet's body mode; the ordinal is the frame's mode byte.
 */
public enum BodyMode {
    UNECRYPT,
    ENCRYPT
}
