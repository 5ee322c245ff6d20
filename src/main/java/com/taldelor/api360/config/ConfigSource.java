/*
 * Reads string settings from one backing store, a Properties object or an Android Bundle chosen
 * when constructed; getValue consults that store and returns null for a missing key.
 */
package com.taldelor.api360.config;

import android.os.Bundle;

import java.util.Properties;

public final class ConfigSource extends Properties {
    private Properties properties;
    private Bundle bundle;

    public ConfigSource(Object source) {
        if (source instanceof Properties) {
            this.properties = (Properties)source;
            return;
        }
        if (source instanceof Bundle) {
            this.bundle = (Bundle)source;
            return;
        }
        // Any other source, null included, throws NullPointerException, so every instance has
        // exactly one of the two fields set.
        throw new NullPointerException();
    }

    public final String getValue(String key) {
        String value = null;
        if (this.properties != null) {
            Object raw = this.properties.get(key);
            if (raw != null) {
                // Non-string property values are returned in their toString form.
                value = raw.toString();
            }
        } else if (this.bundle != null) {
            value = this.bundle.getString(key);
        }
        return value;
    }
}
