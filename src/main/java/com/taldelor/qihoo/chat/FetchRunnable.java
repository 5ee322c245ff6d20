package com.taldelor.qihoo.chat;

final class FetchRunnable implements Runnable {

    private ChatManager owner;

    FetchRunnable(ChatManager owner) {
        this.owner = owner;
    }

    @Override
    public final void run() {
        // Runs login on whichever thread executes this runnable.
        owner.login();
    }
}
