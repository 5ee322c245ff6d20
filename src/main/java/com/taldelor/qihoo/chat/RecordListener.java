/*
 * Recording outcomes: too short, recorded message, or stopped by a recorder event.
 */
package com.taldelor.qihoo.chat;

import com.taldelor.api360.message.StreamMessage;

public interface RecordListener {
    void onTooShort();

    void onRecorded(StreamMessage streamMessage);

    void onStop();
}
