/*
 * Base type for API requests: it holds the service name, the query params and headers as
 * NameValuePair lists, a secret key and an optional body. Subclasses add params and headers
 * through the two helpers, and toString renders only the params.
 */
package com.taldelor.api360.net.request;

import com.taldelor.api360.net.http.NameValuePair;
import com.taldelor.api360.net.http.RequestBody;

import java.util.ArrayList;
import java.util.List;

public abstract class ApiRequest {

    public String name;
    public List params = new ArrayList();
    public List headers = new ArrayList();
    public byte[] secretKey;
    public RequestBody body;
    /**
     * Bodies are encrypted by default; subclasses opt out by overriding isEncrypted.
     */
    private boolean encrypted = true;

    public ApiRequest(final String service) {
        name = service;
    }

    /**
     * The int is turned into its decimal text before storing, so 99999 becomes the value "99999".
     */
    protected final void addParam(final String name, final int value) {
        final NameValuePair pair = new NameValuePair(name, String.valueOf(value));
        params.add(pair);
    }

    public final void addHeader(final String name, final String value) {
        final NameValuePair pair = new NameValuePair(name, value);
        headers.add(pair);
    }

    public boolean isEncrypted() {
        return encrypted;
    }

    @Override
    public final String toString() {
        final StringBuffer buffer = new StringBuffer();
        // Each pair is written as name=value followed by '&', so params a=1 and b=2 give
        // "a=1&b=2&" with a trailing ampersand, and an empty list gives "". Headers are not
        // included.
        for (final NameValuePair pair : (List<NameValuePair>) params) {
            buffer.append(pair.name + "=" + pair.value + "&");
        }
        return buffer.toString();
    }

}
