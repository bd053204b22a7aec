package com.callalin.pub.bar;

/**
 * Bytes and files of a download: how many in all and how many are done.
 */
public class NXPatcherDownloadSize {
    private final long _totalByte;
    private final long _downloadedByte;
    private final int _totalFileCount;
    private final int _downloadedFileCount;

    NXPatcherDownloadSize(long totalByte, long downloadedByte, int totalFileCount, int downloadedFileCount) {
        _totalByte = totalByte;
        _downloadedByte = downloadedByte;
        _totalFileCount = totalFileCount;
        _downloadedFileCount = downloadedFileCount;
    }

    public long getTotalByte() {
        return _totalByte;
    }

    public long getDownloadedByte() {
        return _downloadedByte;
    }

    public int getTotalFileCount() {
        return _totalFileCount;
    }

    public int getDownloadedFileCount() {
        return _downloadedFileCount;
    }
}
