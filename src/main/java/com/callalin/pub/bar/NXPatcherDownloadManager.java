package com.callalin.pub.bar;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicLong;

import javax.net.ssl.HttpsURLConnection;

/**
 * Fetches patch files, at most `concurrent` at a time. A file (or its delta when it needs one) is
 * written to its temp path + ".nx" and renamed to the temp path when whole; a ".nx" left by an
 * earlier run is continued with a Range request. Results go to the callback with the temp path;
 * after cancelAll, the service's teardown (onCancel).
 */
class NXPatcherDownloadManager {
    private static final int TIMEOUT = 60 * 1000;

    private final NXPatcherDownloadService.DownloadServiceCallBack _callback;
    private final ExecutorService _executor;
    private final Set<HttpURLConnection> _connections = Collections.synchronizedSet(new HashSet<>());
    private final AtomicInteger _size = new AtomicInteger();
    private final AtomicLong _progress = new AtomicLong();
    private volatile boolean _canceled = false;

    NXPatcherDownloadManager(Context context, NXPatcherDownloadService.DownloadServiceCallBack callback, int concurrent) {
        _callback = callback;
        _executor = Executors.newFixedThreadPool(Math.max(concurrent, 1));
    }

    void requestDownload(final Context context, final NXPatcher.File file) {
        if (_canceled || file == null) {
            return;
        }
        _size.incrementAndGet();
        _executor.execute(() -> download(context, file));
    }

    /**
     * Stops every download (partial ".nx" files stay for a later run) and then reports onCancel.
     */
    void cancelAll() {
        _canceled = true;
        _executor.shutdownNow();
        synchronized (_connections) {
            for (HttpURLConnection connection : _connections) {
                connection.disconnect();
            }
        }
        try {
            _executor.awaitTermination(5, TimeUnit.SECONDS);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        _callback.onCancel();
    }

    boolean isCanceled() {
        return _canceled;
    }

    boolean isManagerRunning() {
        return !_canceled;
    }

    /**
     * Downloads requested and not finished yet.
     */
    int size() {
        return _size.get();
    }

    private void download(Context context, NXPatcher.File file) {
        NXBDiffFile bdiff = file.getFileState() == NXPatcherFile.FileState.NeedBDiffDownload ? file.getBDiffFile() : null;
        String url = bdiff != null ? bdiff.getUrl() : file.getUrl();
        File target = NXFileManager.getTempFileDownloadPath(context,
                NXFileManager.pathCombine(file.getGroupName(), bdiff != null ? bdiff.getTempFilePath() : file.getTempFilePath()));
        File part = new File(target.getPath() + ".nx");
        HttpURLConnection connection = null;
        try {
            part.getParentFile().mkdirs();
            long offset = part.length();

            connection = (HttpURLConnection) new URL(url).openConnection();
            _connections.add(connection);
            if (connection instanceof HttpsURLConnection) {
                ((HttpsURLConnection) connection).setSSLSocketFactory(new NXSSLSocketFactory());
            }
            connection.setConnectTimeout(TIMEOUT);
            connection.setReadTimeout(TIMEOUT);
            if (offset > 0) {
                connection.setRequestProperty("Range", "bytes=" + offset + "-");
            }

            int status = connection.getResponseCode();
            if (status != HttpURLConnection.HTTP_OK && status != HttpURLConnection.HTTP_PARTIAL) {
                _size.decrementAndGet();
                _callback.onError(target.getAbsolutePath(), NXPatcher.Error.DOWNLOAD_FAIL,
                        NXPatcherLocalizationManager.getLocalizedString(context, "error_download_fail", "Patch download failed.") + " (" + status + ")");
                return;
            }
            // A server that ignores the range sends the whole file again.
            long downloaded = status == HttpURLConnection.HTTP_PARTIAL ? offset : 0;

            try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(part, downloaded > 0)) {
                byte[] buffer = new byte[8192];
                int read;
                while ((read = in.read(buffer)) != -1) {
                    if (_canceled) {
                        throw new IOException("canceled");
                    }
                    out.write(buffer, 0, read);
                    downloaded += read;
                    if (bdiff != null) {
                        bdiff.setDownloaded(downloaded);
                    } else {
                        file.setDownloaded(downloaded);
                    }
                    _callback.onProgress(_progress.addAndGet(read));
                }
            }

            target.delete();
            part.renameTo(target);
            _size.decrementAndGet();
            _callback.onComplete(target.getAbsolutePath());
        } catch (IOException e) {
            _size.decrementAndGet();
            if (!_canceled) {
                NXLog.w("Download paused: " + url + " (" + e + ")");
                _callback.onPause(target.getAbsolutePath(), _progress.get());
            }
        } finally {
            if (connection != null) {
                _connections.remove(connection);
                connection.disconnect();
            }
        }
    }
}
