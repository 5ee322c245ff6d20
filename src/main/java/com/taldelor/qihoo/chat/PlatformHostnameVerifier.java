/*
 * Hostname verifier that puts null checks in front of the platform default verifier. The default
 * check still decides every non-null case.
 */
package com.taldelor.qihoo.chat;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;

final class PlatformHostnameVerifier implements HostnameVerifier {

    @Override
    public final boolean verify(final String s, final SSLSession sslSession) {
        // A null host or session fails, and otherwise the platform's default verifier decides.
        return s != null && sslSession != null
                && HttpsURLConnection.getDefaultHostnameVerifier().verify(s, sslSession);
    }
}
