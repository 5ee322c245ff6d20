/*
 * Identifies a user target; the id is fixed at construction, while the name can be replaced
 * through setName.
 */
package com.taldelor.api360.message;

/**
 * A user: the id, and the name it is addressed by on the wire ("uid:platform:appkey").
 */
public final class HostInfo implements ChatTarget {
    private String id;
    private String name;

    public HostInfo(String id, String name) {
        this.id = id;
        this.name = name;
    }

    public final String getId() {
        return this.id;
    }

    public final String getName() {
        return this.name;
    }

    public final void setName(String name) {
        this.name = name;
    }

    /**
     * Both fields print as given, so a null id or name shows as null.
     */
    @Override
    public String toString() {
        return "HostInfo [id=" + id + ", name=" + name + "]";
    }
}
