/*
 * X509TrustManager that looks up the platform default trust manager on every check and forwards
 * the call to it. platformTrustManager is the single path both checks take.
 */
package com.taldelor.qihoo.chat;

import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

/**
 * Each check is delegated to the platform's default X509 trust manager, so a chain it rejects
 * throws CertificateException.
 */
final class PlatformTrustManager implements X509TrustManager {

    @Override
    public final void checkClientTrusted(final X509Certificate[] chain, final String authType)
            throws CertificateException {
        platformTrustManager().checkClientTrusted(chain, authType);
    }

    @Override
    public final void checkServerTrusted(final X509Certificate[] chain, final String authType)
            throws CertificateException {
        platformTrustManager().checkServerTrusted(chain, authType);
    }

    @Override
    public final X509Certificate[] getAcceptedIssuers() {
        return null;
    }

    // Certificates are checked against the platform's default trust store.
    private static X509TrustManager platformTrustManager() throws CertificateException {
        // A new factory is built on every call. A setup error becomes a CertificateException, and
        // so does the absence of any X509 manager, so the chain is then rejected.
        try {
            TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            // A null KeyStore makes the factory load the platform's default trust anchors.
            factory.init((KeyStore) null);
            // The first X509TrustManager found is used, and any others in the array are ignored.
            for (TrustManager manager : factory.getTrustManagers()) {
                if (manager instanceof X509TrustManager) {
                    return (X509TrustManager) manager;
                }
            }
        } catch (GeneralSecurityException e) {
            // Wrapping keeps the thrown type to CertificateException, which both check methods
            // declare.
            throw new CertificateException(e);
        }
        // Reached only when the factory returned no X509 manager.
        throw new CertificateException("No default X509TrustManager");
    }
}
