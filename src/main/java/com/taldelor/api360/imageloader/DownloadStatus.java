/*
 * A bare holder: its one field is package-private and has no accessors.
 */
package com.taldelor.api360.imageloader;

/** The state of a DownloadTask, handed to its observers. */
public final class DownloadStatus {
    DownloadState state;
}
