/*
 * Adapts ChatManager.login to the Runnable interface, holding the manager it calls.
 */
package com.taldelor.qihoo.chat;

final class LoginRunnable implements Runnable {

    private ChatManager owner;

    LoginRunnable(ChatManager owner) {
        this.owner = owner;
    }

    @Override
    public final void run() {
        // Runs login on whichever thread executes this runnable.
        owner.login();
    }
}
