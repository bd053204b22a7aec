package com.callalin.pub.bar;

/**
 * Download speed report: bytes fetched since the last report over the time since then.
 */
class NXReport {
    private static final NXReport _instance = new NXReport();

    private long _downloadSize;
    private long _reportedSize;
    private long _reportedTime = System.currentTimeMillis();

    static NXReport getInstance() {
        return _instance;
    }

    /**
     * progress: bytes fetched so far in this run.
     */
    synchronized void saveDownloadSizeReal(long progress) {
        _downloadSize = progress;
    }

    /**
     * isFinal closes the run: the counters start again from zero.
     */
    synchronized void reportDownloadSpeed(boolean isFinal) {
        long now = System.currentTimeMillis();
        long elapsed = Math.max(now - _reportedTime, 1);
        long bytes = Math.max(_downloadSize - _reportedSize, 0);
        NXLog.i("Download speed: " + (bytes * 1000 / elapsed) + " B/s (" + bytes + " bytes in " + elapsed + " ms)");

        _reportedTime = now;
        _reportedSize = isFinal ? 0 : _downloadSize;
        if (isFinal) {
            _downloadSize = 0;
        }
    }
}
