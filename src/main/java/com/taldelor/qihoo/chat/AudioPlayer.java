/*
 * Plays local audio files one at a time through one MediaPlayer held by an eagerly created
 * singleton. enqueue starts playback at once when nothing is current, and otherwise pushes the
 * item onto the queue. playNext stops the current item and polls the queue for the next one.
 * currentItem is the shared state: play sets it and tells the listener, and stop clears it and
 * reports the item that was playing.
 */
package com.taldelor.qihoo.chat;

import android.media.MediaPlayer;
import android.os.Handler;
import android.os.HandlerThread;

import com.taldelor.api360.imageloader.Logger;
import com.taldelor.api360.net.http.NameValuePair;

import java.io.IOException;
import java.util.LinkedList;

public final class AudioPlayer {

    private static AudioPlayer instance = new AudioPlayer();
    private LinkedList queue;
    private MediaPlayer player;
    private NameValuePair currentItem;
    private PlaybackListener listener;

    private AudioPlayer() {
        player = new MediaPlayer();
        queue = new LinkedList();
        HandlerThread handlerThread = new HandlerThread("");
        handlerThread.start();
        new Handler(handlerThread.getLooper());
    }

    public static AudioPlayer getInstance() {
        return instance;
    }

    /**
     * The listener hears onPlaybackStarted before the data source is set, so a start is reported
     * even when setDataSource or prepare throws. reset returns the player to idle so that a new
     * source can be set after an earlier playback.
     */
    private void play(NameValuePair info) throws IOException {
        currentItem = info;
        if (listener != null && info != null) {
            listener.onPlaybackStarted();
        }
        player.setOnCompletionListener(new PlaybackCompletionListener(this));
        player.reset();
        player.setDataSource(info.value);
        player.prepare();
        player.start();
    }

    public final void setListener(PlaybackListener playbackListener) {
        listener = playbackListener;
        Logger.debug("", "set lis " + listener);
    }

    public final void enqueue(String name, String value) {
        NameValuePair item = new NameValuePair(name, value);
        // A null currentItem means the player is idle. An item that fails to play is dropped, and
        // stop clears currentItem so the next enqueue can try again.
        if (currentItem == null) {
            try {
                play(item);
            } catch (Exception e) {
                e.printStackTrace();
                stop();
            }
        } else {
            // push inserts at the head and playNext's poll takes from the head, so the item queued
            // last plays first.
            queue.push(item);
        }
    }

    public final void playNext() {
        // The loop repeats only when play throws. The failed item is stopped and the next queued
        // item is tried, until one starts or the queue is empty, which leaves no current item.
        while (true) {
            stop();
            try {
                NameValuePair item = (NameValuePair) queue.poll();
                if (item != null) {
                    play(item);
                }
                return;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public final void clearQueue() {
        queue.clear();
    }

    public final void stop() {
        NameValuePair item = currentItem;
        try {
            // currentItem is cleared before player.stop, so it stays null even when stop throws on
            // a player that was never started.
            currentItem = null;
            player.stop();
        } catch (Exception e) {
        }
        if (listener != null && item != null) {
            listener.onPlaybackStopped(item);
            Logger.debug("", "onStop");
        }
    }

    public final NameValuePair getCurrentItem() {
        return currentItem;
    }
}
