/*
 * Contract for a link that connects to a host and port, passes packets in and out, and counts
 * traffic both ways.
 */
package com.taldelor.api360.net;

import java.io.IOException;

public interface NetConnection {
    Packet takePacket();

    void sendPacket(Packet p);

    void connect(String host, int port) throws IOException;

    void disconnect();

    long getSentCount();

    long getRecvCount();
}
