/*
 * LoginThread fills in the base URL and both keys from the login server's reply once its chat
 * login succeeds.
 */
package com.taldelor.api360.config;

import com.taldelor.api360.net.ResultFuture;
import com.taldelor.api360.net.request.KeyedRequest;

/**
 * Runs HTTP requests against the chat service's base URL with the session's keys.
 */
public interface RequestExecutor {
    /**
     * Runs the request on a pool of threads.
     */
    ResultFuture enqueueCached(KeyedRequest command);

    /**
     * Runs the request on a single thread, one after another.
     */
    ResultFuture enqueueScheduled(KeyedRequest command);

    void setBaseUrl(String baseUrl);

    void setKeyBytes(byte[] keyBytes);

    /**
     * LoginThread passes the shared secret XORed with the session key here.
     */
    void setSecretKey(byte[] secretKey);
}
