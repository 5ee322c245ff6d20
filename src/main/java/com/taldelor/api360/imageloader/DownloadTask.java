/*
 * Downloads one URL into one file on a worker thread, then notifies its observers once with a map
 * holding the URL and the final DownloadStatus. Data is written to a ".part" sibling and renamed
 * to the target path only after the whole stream was copied, so readers checking for the target
 * file do not pick up a half-written download.
 */
package com.taldelor.api360.imageloader;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.HashMap;
import java.util.Observable;
import java.util.concurrent.Callable;

public final class DownloadTask extends Observable implements Callable {
    public DownloadTask(String url, String filePath) {
        this.url = url;
        this.filePath = filePath;
        status = new DownloadStatus();
        status.state = DownloadState.PREPARE;
    }

    /**
     * Returns true only when the full copy and the rename both succeed; any exception deletes the
     * partial file and yields false.
     */
    private static boolean download(String fileUrl, String filePath) {
        File file = new File(filePath + ".part");
        InputStream in = null;
        try {
            URL url = new URL(fileUrl);
            in = url.openStream();
            file.createNewFile();
            FileCache.copyStream(in, file);
            return file.renameTo(new File(filePath));
        } catch (Exception e) {
            file.delete();
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return false;
    }

    public final Object call() {
        status.state = DownloadState.START;
        status.state = DownloadState.LOADINGING;
        boolean ok = download(url, filePath);
        status.state = ok ? DownloadState.COMPLETED : DownloadState.FAILED;
        // Observable delivers nothing unless setChanged is called first; observers run on this
        // worker thread, and are told of failures as well as successes.
        setChanged();
        HashMap map = new HashMap();
        map.put("url", url);
        map.put("state", status);
        notifyObservers(map);
        return status;
    }

    private String url;
    private DownloadStatus status;
    private String filePath;
}
