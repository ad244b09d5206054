/*
 * Stand-in for EasyHttp (com.hjq.http), which no registry serves; written from the app's callers.
 */
package com.hjq.http.listener;

import java.io.File;

/**
 * Callbacks of a download, all on the main thread.
 */
public interface OnDownloadListener {

    void onStart(File file);

    /**
     * @param progress      percent downloaded, 0 to 100
     */
    void onProgress(File file, int progress);

    void onComplete(File file);

    void onError(File file, Exception e);

    void onEnd(File file);
}
