package com.taldelor.qihoo.chat;

/**
 * WAIT and DOWNLOADING tasks take new callbacks instead of starting another download.
 */
public enum DownloadStatus {
    /** 等待下载 */
    WAIT,
    /** 下载中 */
    DOWNLOADING,
    /** 下载失败 */
    FAILED,
    /** 下载完成 */
    COMPLETED;
}
