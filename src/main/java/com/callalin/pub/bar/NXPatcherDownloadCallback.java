package com.callalin.pub.bar;

/**
 * What NXPatcherDownloadManager reports. Paths are the absolute temp paths of the finished files.
 */
interface NXPatcherDownloadCallback {
    void onComplete(String path);

    void onError(String path, int errorCode, String errorMessage);

    /**
     * progress: bytes fetched by the manager so far in this run.
     */
    void onProgress(long progress);

    void onPause(String path, long progress);
}
