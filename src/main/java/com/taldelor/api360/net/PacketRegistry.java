/*
 * Holds one static map that any class in the package can reach.
 */
package com.taldelor.api360.net;

import java.util.HashMap;

/**
 * The packet tables: protocol code (as a String) to a table of msgId to PacketType.
 */
final class PacketRegistry {
    static HashMap tables = new HashMap();
}
