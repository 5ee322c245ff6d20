/*
 * Lifecycle states a DownloadTask passes through; observers here act only on COMPLETED.
 */
package com.taldelor.api360.imageloader;

public enum DownloadState {
    /* 准备下载 */
    PREPARE,

    /* 开始下载 */
    START,

    /* 下载中 */
    LOADINGING,

    /* 下载成功 */
    COMPLETED,

    /* 下载失败 */
    FAILED;
}
