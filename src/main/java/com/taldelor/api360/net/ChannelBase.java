/*
 * Abstract channel holding an address string; subclasses decide which packets they accept and
 * implement connect, send, handle and logout.
 */
package com.taldelor.api360.net;

public abstract class ChannelBase {
    public String address;

    /**
     * Returns the second and third colon-separated parts, so "a:b:c" gives ":b:c"; an address with
     * fewer than three parts throws ArrayIndexOutOfBoundsException.
     */
    public final String getAddressSuffix() {
        String[] ips = address.split(":");
        return ":" + ips[1] + ":" + ips[2];
    }

    public abstract boolean accepts(Packet p);

    public abstract void logout();

    public abstract void handle(Packet p);

    public abstract void connect();

    public abstract void send(Packet p);
}
