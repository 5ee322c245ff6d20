/*
 * Declares a Packet subclass that adds no fields or methods of its own.
 */
package com.taldelor.api360.net.e.holder;

import com.taldelor.api360.net.Packet;

public final class Marker extends Packet {
}
