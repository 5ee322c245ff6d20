/*
 * Per-URL download state: its status and the DownloadCallback objects waiting on it.
 */
package com.taldelor.qihoo.chat;

import java.util.ArrayList;
import java.util.List;

public final class DownloadTask {

    DownloadStatus status;

    List callbacks;

    {
        this.callbacks = new ArrayList();
    }

}
