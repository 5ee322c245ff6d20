/*
 * The String fields are compile-time constants, so javac copies their values into each class that
 * reads them.
 */
package com.lorranor.luan2;

/**
 * Texts and view ids of the update download's notification and progress text.
 */
final class Constants {
    static final String progressPrefix = "正在下载：";
    static final String completeTitle = "下载完成";
    static final String completeText = "点击安装新版本";
    static final int notificationTextId = R.id.notification_text;
    static final int notificationProgressId = R.id.notification_progress;
}
