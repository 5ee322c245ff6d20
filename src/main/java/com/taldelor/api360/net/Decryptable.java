/*
 * The packet classes that implement decrypt return this, so calls can be chained.
 */
package com.taldelor.api360.net;

/**
 * A packet that decodes its body after it is read. Cloneable, since packets are copied from the
 * PacketType templates.
 */
public interface Decryptable extends Cloneable {
    Decryptable decrypt();
}
