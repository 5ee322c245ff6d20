package com.taldelor.api360;

/**
 * Connection codes, delivered on the client's dispatcher.
 */
public interface CodeListener {
    /**
     * The login result: 0 once the chat server has accepted the login, else the failure code.
     */
    void onStatusChanged(int code);

    /**
     * The connection's state after login: 303 when the account logged in elsewhere, 0 after a
     * requested logout, any other code when the connection dropped.
     */
    void onConnectionError(int code);
}
