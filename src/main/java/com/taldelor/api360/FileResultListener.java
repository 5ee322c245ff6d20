/*
 * Reports the outcome of ChatApi.requestFile for the file it names.
 */
package com.taldelor.api360;

public interface FileResultListener {
    /**
     * 0 when the file was saved, 304 on any failure.
     */
    void onResult(int code);
}
