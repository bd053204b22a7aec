/*
 * Runs an Android foreground service that downloads a list of patch files a few at a time, checks
 * or applies each one, and reports progress to a bound client. A client binds, registers an
 * IDownloaderHandler and calls start through DownloaderBinder. startDownload then loads saved
 * totals and the file list, maps each file's temp download path to its file object, and
 * executeDownload hands files to NXPatcherDownloadManager up to the configured concurrency. The
 * manager reports back through DownloadServiceCallBack: file checks and xdelta3 decoding run on a
 * "binaryDiff" handler thread, while completed counts, retries, refills and the pause list are
 * handled on a "downloader" handler thread. Network broadcasts, a one-minute disconnect watchdog,
 * app foreground tracking and notifications feed the same flow, and the service stops itself on
 * completion, watchdog timeout, service timeout or cancel.
 */
package com.callalin.pub.bar;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ServiceInfo;
import android.net.ConnectivityManager;
import android.os.Binder;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;

import com.callalin.pub.bar.util.NXApplicationUtil;
import com.callalin.pub.bar.util.NXPatcherNXLog;

import java.io.File;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class NXPatcherDownloadService extends Service {

    /**
     * Notification channel id; onCreate creates the channel with low importance only when none
     * with this id exists yet.
     */
    private String CHANNEL_ID = "patch_notification_channel";

    /**
     * Intent action handled by onStartCommand, which posts a call to stop() onto the downloader
     * thread.
     */
    final static String DOWNLOAD_STOP = "com.callalin.pub.bar.action.DOWNLOAD_STOP";
    /**
     * Key into the map from NXFileManager.loadPrevPatchInformation; startDownload casts its value
     * to long, so the stored value must be a Long.
     */
    final static String PATCH_SIZE_TOTAL = "com.callalin.pub.bar.patch.size_total";
    final static String PREV_DOWNLOADED_SIZE = "com.callalin.pub.bar.patch.size.prev";
    /**
     * The value under this key is cast to int, so it must be stored as an Integer.
     */
    final static String PREV_DOWNLOADED_COUNT = "com.callalin.pub.bar.patch.count.prev";
    /**
     * Intent extra whose string onStartCommand copies into _handlerClassName.
     */
    final static String HANDLER_CLASS_NAME = "com.callalin.pub.bar.patch.handler.class.name";

    /**
     * Files finished before this run; added to this run's completed count for progress and to
     * _totalCount.
     */
    private int _prevDownloadedCount;
    private IBroadcastReceiverCallback _broadCastReceiverCallback = null;
    /**
     * Reports download speed and re-posts itself, so it repeats every five minutes until
     * releaseReportDownloadSpeedRunnable removes it and sets this field to null.
     */
    private Runnable _reportDownloadSpeedRunnable = null;
    /**
     * Created lazily; its thread runs intent handling, network-change handling and all work that
     * DownloadServiceCallBack posts to _workerThreadHandler.
     */
    private Handler _downloadUpdateHandler = null;
    /**
     * Non-null only while registered, so registerAppLifeCycle and unregisterAppLifeCycle can both
     * be called more than once.
     */
    private Application.ActivityLifecycleCallbacks callbacks;

    private DownloadServiceCallBack _downloadServiceCallBack;
    /**
     * Watchdog created in onPause when the network is unusable; cancelled and set to null once the
     * network is usable again.
     */
    private DownloadServiceCallBack.NetworkDisconnectRunnable _networkDisconnectRunnable = null;
    /**
     * Time of the last progress post; onProgress posts at most once per 100 ms. Being static, it
     * is shared by every instance of the service.
     */
    private static long _prevTime;
    /**
     * Bytes downloaded before this run, loaded in startDownload; retryDownload subtracts the bytes
     * a restarted file had recorded.
     */
    private long _prevDownloadedSize;

    /**
     * Registered in onCreate; every teardown path unregisters it and sets it to null, and the null
     * checks stop a second unregisterReceiver call.
     */
    static NXBroadcastReceiver _receiver;
    /**
     * Files whose downloads paused; they are requested again and the list cleared whenever the
     * network is found usable.
     */
    List<NXPatcher.File> pauseFilesList;
    ConnectivityManager _connectivityManager;
    NotificationManager _notificationManager;
    /**
     * Runs post-download file checks and xdelta3 decoding; teardown paths quit its looper and set
     * it to null.
     */
    Handler _diffPatchHandler = null;
    IDownloaderHandler _downloadHandler = null;
    NXPatcherDownloadManager _downloadManager;
    /**
     * Count of files in _downloadFilesInfo that reached Completed, DownloadFail or
     * NeedDecodingPatch; the run is finished when it equals the list size.
     */
    int _completedFileIndex;
    /**
     * Next position in _downloadFilesInfo to hand to the manager; it only grows, so no file is
     * requested twice by executeDownload.
     */
    private int _index;

    /**
     * Static flag set true in startDownload once loading starts, and cleared on load failure,
     * completion, watchdog timeout and onCancel.
     */
    static boolean _downloading = false;

    List<NXPatcher.File> _downloadFilesInfo = null; // 처리할 다운 로드 파일 정보
    /**
     * Keyed by the absolute temp-file path of each file; values are the same objects as in
     * _downloadFilesInfo, so state set through either is seen by both.
     */
    Map<String, NXPatcher.File> _downloadingInfo = null; // 전체 다운 로드 파일 정보
    private String _handlerClassName = null;

    /**
     * Starts a HandlerThread on first use; onDestroy quits it and nulls the field, so a later call
     * would start a new thread.
     */
    private Handler getDownloadUpdateHandler() {
        if (_downloadUpdateHandler == null) {
            HandlerThread handlerThread = new HandlerThread("com.callalin.pub.bar.downloader");
            handlerThread.start();
            _downloadUpdateHandler = new Handler(handlerThread.getLooper());
        }
        return _downloadUpdateHandler;
    }

    private Handler getDiffPatchHandler() {
        if (_diffPatchHandler == null) {
            HandlerThread handlerThread = new HandlerThread("com.callalin.pub.bar.binaryDiff");
            handlerThread.start();
            _diffPatchHandler = new Handler(handlerThread.getLooper());
        }
        return _diffPatchHandler;
    }

    /**
     * quitSafely lets messages already due still run; it leaves the field set, so callers null it
     * themselves.
     */
    private void quitDiffPatchHandler() {
        if (_diffPatchHandler != null) {
            _diffPatchHandler.getLooper().quitSafely();
        }
    }

    private NotificationManager getNotiManager(Context context) {
        if (_notificationManager == null) {
            _notificationManager = (NotificationManager)context.getSystemService(NOTIFICATION_SERVICE);
        }
        return _notificationManager;
    }

    /**
     * Whether the app is in the foreground; sampled in onStartCommand and toggled by the lifecycle
     * callbacks. When false at completion, a complete notification is posted.
     */
    boolean _appForeground = true;

    /**
     * The same binder is returned to every bind.
     */
    private final IBinder _binder = new DownloaderBinder();

    @Override
    public IBinder onBind(Intent intent) {
        return _binder;
    }

    @Override
    public void onCreate() {
        // The receiver is registered first; each connectivity broadcast ends in
        // handleNetworkChange on the downloader thread.
        super.onCreate();

        _broadCastReceiverCallback = new IBroadcastReceiverCallback() {
            @Override
            public void onConnectivityChanged() {
                handleNetworkChange();
            }
        };
        _receiver = new NXBroadcastReceiver(_broadCastReceiverCallback);
        IntentFilter intentFilter = new IntentFilter("android.net.conn.CONNECTIVITY_CHANGE");
        registerReceiver(_receiver, intentFilter);

        _index = 0;
        _completedFileIndex = 0;
        pauseFilesList = new ArrayList<>();

        // The callback's worker handler is the downloader thread, so progress, completion
        // bookkeeping, network changes and stop requests are handled one after another on that
        // thread.
        _downloadServiceCallBack = new DownloadServiceCallBack(getApplicationContext(), getDownloadUpdateHandler(),
                getNotiManager(getApplicationContext()));
        // The manager receives the configured concurrency; executeDownload reads the same config
        // value when filling slots.
        _downloadManager = new NXPatcherDownloadManager(getApplicationContext(), _downloadServiceCallBack, NXPatcher.getConfig().getConcurrentNumber());

        if (getNotiManager(getApplicationContext()).getNotificationChannel(CHANNEL_ID) == null) {
            String appName = NXSystemInfo.getAppName(getApplicationContext());
            NotificationChannel channel = new NotificationChannel(CHANNEL_ID, appName, NotificationManager.IMPORTANCE_LOW);
            channel.enableLights(false);
            getNotiManager(getApplicationContext()).createNotificationChannel(channel);
        }

        _connectivityManager = (ConnectivityManager)getApplicationContext().getSystemService(
                Context.CONNECTIVITY_SERVICE);

        _reportDownloadSpeedRunnable = new Runnable() {
            @Override
            public void run() {
                NXReport.getInstance().reportDownloadSpeed(false);
                // Re-posting itself with a 300,000 ms delay keeps the report running every five
                // minutes until the callbacks are removed.
                getDownloadUpdateHandler().postDelayed(this, 60000 * 5); // 5분마다 리포트 발행
            }
        };
    }

    @Override
    public void onDestroy() {

        // Skipped when the callback was never created, since onCreate builds it only after the
        // receiver is registered.
        if (_downloadServiceCallBack != null) {
            // 다운로드가 완료되지 않은 채 서비스가 종료되는 경우에만 notification 제거
            if (!_downloadServiceCallBack._completed) {
                _downloadServiceCallBack.cancelNotification();
            }

            _downloadServiceCallBack.releaseNetworkDisconnectRunnable();
        }
        // Both handler threads are stopped so no posted work outlives the service.
        quitDiffPatchHandler();
        if (_downloadUpdateHandler != null) {
            _downloadUpdateHandler.getLooper().quitSafely();
        }
        _downloadUpdateHandler = null;

        // The null check avoids unregistering a receiver already removed by completion, watchdog
        // timeout or onCancel.
        if (_receiver != null) {
            unregisterReceiver(_receiver);
            _receiver = null;
        }
        _downloadHandler = null;
        unregisterAppLifeCycle();

        super.onDestroy();
    }

    /**
     * cancelAll runs only if the manager is not already cancelled, so repeated stop requests from
     * the binder, the stop intent, task removal, timeout or errors cancel once.
     */
    private void stop() {
        if (!_downloadManager.isCanceled()) {
            _downloadManager.cancelAll();
        }
    }

    @Override
    public int onStartCommand(final Intent intent, final int flags, int startId) {
        super.onStartCommand(intent, flags, startId);

        // The stop action is handled on the downloader thread, after any work already queued
        // there.
        getDownloadUpdateHandler().post(new Runnable() {
            @Override
            public void run() {
                if (intent != null) {
                    String action = intent.getAction();
                    if (action != null) {
                        if (action.equals(DOWNLOAD_STOP)) {
                            stop();
                        }
                    }
                }
            }
        });

        // The class name is replaced only when the extra is present; an intent without it keeps
        // the earlier value.
        if (intent != null && intent.getStringExtra(HANDLER_CLASS_NAME) != null) {
            _handlerClassName = intent.getStringExtra(HANDLER_CLASS_NAME);
            NXLog.d("Handler class name setting succeeded. - " + _handlerClassName);
        }
        // Runs on every start command, including one carrying DOWNLOAD_STOP, so the service enters
        // the foreground each time it is started.
        _downloadServiceCallBack.startForegroundWithNotification();
        _appForeground = NXApplicationUtil.isRunningForeground(getApplicationContext());
        registerAppLifeCycle();

        // START_NOT_STICKY: the system does not recreate the service with a null intent after
        // killing it.
        return START_NOT_STICKY;
    }

    /**
     * Registers the callbacks once; only pause and resume matter. A pause from the foreground
     * calls onChangeAppState(true), and a resume from the background calls
     * onChangeAppState(false).
     */
    private void registerAppLifeCycle() {
        if (callbacks == null) {
            callbacks = new Application.ActivityLifecycleCallbacks() {
                public void onActivityCreated(Activity activity, Bundle bundle) {}

                public void onActivityDestroyed(Activity activity) {}

                public void onActivityPaused(Activity activity) {
                    // Only the first pause after being foreground reports; moving between
                    // activities gives a pause then a resume, so the handler sees true then false.
                    if (_appForeground) {
                        _appForeground = false;
                        if (_downloadHandler != null) {
                            _downloadHandler.onChangeAppState(true);
                        }
                    }
                }

                public void onActivityResumed(Activity activity) {
                    if (!_appForeground) {
                        _appForeground = true;
                        if (_downloadHandler != null) {
                            _downloadHandler.onChangeAppState(false);
                        }
                    }
                }

                public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {}

                public void onActivityStarted(Activity activity) {}

                public void onActivityStopped(Activity activity) {}
            };
            getApplication().registerActivityLifecycleCallbacks(callbacks);
        }
    }

    /**
     * Unregisters and clears the callbacks; a second call finds callbacks null and does nothing.
     */
    final void unregisterAppLifeCycle() {
        Application application = getApplication();
        if (callbacks != null) {
            application.unregisterActivityLifecycleCallbacks(callbacks);
            callbacks = null;
        }
    }

    @Override
    public void onTaskRemoved(Intent rootIntent) {
        // Removing the app's task cancels all downloads but does not stop the service itself.
        stop();
    }

    /**
     * Called by the system when the foreground service runs past its time limit. With no callback
     * object it only stops; otherwise it reports error 80124, cancels downloads and stops.
     */
    @Override
    public void onTimeout(int startId, int fgsType) {
        super.onTimeout(startId, fgsType);
        NXLog.e("NXPatcherDownloadService Timeout");
        if (_downloadServiceCallBack == null) {
            stopSelf();
            return;
        }
        String errString = NXPatcherLocalizationManager.getLocalizedString(getApplicationContext(),
                "error_foreground_service_timeout", "Service timeout.");
        // onError forwards the error and calls stop only if a handler is registered; the stop and
        // stopSelf that follow run either way.
        _downloadServiceCallBack.onError("", 80124, errString);
        stop();
        stopSelf();
    }

    /**
     * Work is posted to the downloader thread. When the network is unusable nothing happens here;
     * the pause path and watchdog handle that case.
     */
    private void handleNetworkChange() {
        getDownloadUpdateHandler().post(new Runnable() {
            @Override
            public void run() {
                if (NXSystemInfo.isAvailableNetworkStateWithConfig(getApplicationContext())) {
                    // A usable network ends any running watchdog so it cannot time out the run.
                    if (_networkDisconnectRunnable != null) {
                        _networkDisconnectRunnable.cancel();
                        _networkDisconnectRunnable = null;
                    }

                    // With nothing paused, free slots are filled; executeDownload returns at once
                    // if startDownload has not loaded the list yet.
                    if (pauseFilesList.isEmpty()) {
                        executeDownload(getApplicationContext());
                        return;
                    }

                    for (NXPatcher.File file : pauseFilesList) {
                        _downloadManager.requestDownload(getApplicationContext(), file);
                    }
                    pauseFilesList.clear();
                }
            }
        });
    }

    /**
     * Reads the static flag, so it reflects any instance of the service.
     */
    static boolean isDownloading() {
        return _downloading;
    }

    interface IBroadcastReceiverCallback {
        void onConnectivityChanged();
    }

    /**
     * Binder handed to clients; start runs startDownload on the calling thread, and stop cancels
     * the manager.
     */
    class DownloaderBinder extends Binder {

        void registerProgressHandler(IDownloaderHandler handler) {
            _downloadHandler = handler;
        }

        void unregisterProgressHandler() {
            _downloadHandler = null;
        }

        void start() {
            startDownload(getApplicationContext());
        }

        void stop() {
            NXPatcherDownloadService.this.stop();
        }
    }

    /**
     * Loads saved totals, checks the network, loads the file list, builds the path map, schedules
     * speed reports and starts the first downloads. A zero total returns before anything else
     * happens, without calling the handler.
     */
    private void startDownload(Context context) {

        Map<String, Object> prevInformation = NXFileManager.loadPrevPatchInformation(getApplicationContext());

        _totalSize = (long) prevInformation.get(PATCH_SIZE_TOTAL);
        if (_totalSize == 0) {
            NXLog.e("Patch total size can't be 0 !!!");
            return;
        }

        // The connection error returns early only when a handler is registered; with no handler
        // the download continues despite an unusable network.
        if (!NXSystemInfo.isAvailableNetworkStateWithConfig(getApplicationContext())) {
            if (_downloadHandler != null) {
                _downloadHandler.onError(NXPatcher.Error.connectionError());
                return;
            }
        }

        // The saved size and count are read into fields before clearPreferences runs.
        _prevDownloadedSize = (long) prevInformation.get(PREV_DOWNLOADED_SIZE);
        _prevDownloadedCount = (int) prevInformation.get(PREV_DOWNLOADED_COUNT);

        NXSystemInfo.clearPreferences(context);
        _downloading = true;

        _downloadFilesInfo = NXFileManager.loadDownloadFilesInfo(context.getApplicationContext());
        if (_downloadFilesInfo == null) {
            NXLog.e("Can't start download, Download files can't load");
            _downloading = false;
            return;
        }

        // Example: 40 files left and 60 finished earlier give a total count of 100.
        _totalCount = _downloadFilesInfo.size() + _prevDownloadedCount;

        _downloadingInfo = new HashMap<>();
        for (NXPatcher.File file : _downloadFilesInfo) {
            // Example: group "base" and path "data/a.pak" give "base/data/a.pak", and the key is
            // the absolute temp path built from it. Manager callbacks must pass paths that match
            // these keys, optionally ending in ".xd3".
            String relativePath = file.getGroupName() + "/" + file.getPath();
            File tempFile = NXFileManager.getTempFileDownloadPath(context, relativePath);
            _downloadingInfo.put(tempFile.getAbsolutePath(), file);
        }

        // The first speed report comes five minutes after start, then repeats through the runnable
        // itself.
        getDownloadUpdateHandler().postDelayed(_reportDownloadSpeedRunnable, 60000 * 5); // 5분마다 다운로드 리포트

        NXLog.i("Download Files Loaded (" + _downloadFilesInfo.size() + ")");

        executeDownload(context);

    }

    /**
     * Synchronized because it is reached from the thread that calls start and from the downloader
     * thread. It requests files until the manager holds maxConcurrent, the list runs out or the
     * manager stops running. Example: maxConcurrent 3 and 1 active gives at most 2 new requests.
     */
    public synchronized void executeDownload(Context context) {
        if (context == null || _downloadFilesInfo == null) {
            return;
        }

        int maxConcurrent = NXPatcher.getConfig().getConcurrentNumber();
        int fileCount = _downloadFilesInfo.size();
        int size = _downloadManager.size();

        // NXPatcherConfig에서 지정한 동시 다운로드 개수까지 다운로드 요청
        for (int i = size; i < maxConcurrent; i++) {
            try {
                if (_index < fileCount && _downloadManager.isManagerRunning()) {
                    NXPatcher.File file = _downloadFilesInfo.get(_index++);
                    _downloadManager.requestDownload(context, file);
                } else {
                    break;
                }
            } catch (Exception e) {
                e.printStackTrace();
                break;
            }
        }
    }

    /**
     * Callbacks to the bound client. onProgress gets bytes and completed file count including
     * earlier runs; onChangeAppState gets true when the app goes to the background.
     */
    interface IDownloaderHandler {
        void onProgress(long progress, int prevCompletedCount);
        void onDownloaded(String resourcePath, String fileFullPath);
        void onError(NXPatcher.Error error);
        void onComplete(Map<String, NXPatcher.File> downloadingInfo);
        void onStop();
        void onChangeAppState(boolean appState);
    }

    /**
     * Receives manager events and drives the rest of the run: checks, retries, refills, pause
     * handling, progress and notifications, and the final teardown.
     */
    public class DownloadServiceCallBack implements NXPatcherDownloadCallback {

        /**
         * Progress, pause and foreground notifications share this id, so each replaces the last.
         */
        private static final int NOTIFICATION_ID = 18322;
        /**
         * Completion and failure notifications share this id; startForegroundWithNotification
         * cancels it when a new run starts.
         */
        private static final int COMPLETE_NOTIFICATION_ID = 18321;

        /**
         * The downloader-thread handler; teardown paths set it to null, after which the
         * null-guarded posts are skipped.
         */
        Handler _workerThreadHandler;
        boolean _completed;
        private final NotificationManager _notificationManager;
        /**
         * Time of the last progress notification; updates are at least 1200 ms apart.
         */
        private long prevDate;
        private long _downloadedSize;

        /**
         * A file whose failure count reaches 3 is marked DownloadFail instead of being requested
         * again.
         */
        private static final int MAX_RETRY_COUNT = 3;
        private Map<String, Integer> _downloadFailFiles = null;
        /**
         * Bytes discarded by retries beyond what the files had recorded; subtracted from reported
         * progress.
         */
        private long _retryDownloadedSize;
        /**
         * Set by notifyDownloadPause so the pause notification is posted once; it stays set until
         * setPaused(false).
         */
        private boolean _paused;

        DownloadServiceCallBack(Context context, Handler handler, NotificationManager manager) {
            _workerThreadHandler = handler;
            _notificationManager = manager;
            _completed = false;
            _paused = false;
            prevDate = System.currentTimeMillis();
            _retryDownloadedSize = 0;
        }

        /**
         * Two stages: the file check runs on the diff thread, then the result is handled on the
         * worker thread. Events arriving while the manager is not running are dropped.
         */
        @Override
        public void onComplete(String path) {
            final NXPatcher.File downloadCompleteFile = getDownloadCompleteFile(path);
            if (_downloadManager.isManagerRunning()) {
                getDiffPatchHandler().post(new Runnable() {

                    @Override
                    public void run() {
                        // A path missing from the map ends the run with error 80108.
                        if (downloadCompleteFile == null) {
                            String errString = NXPatcherLocalizationManager.getLocalizedString(getApplicationContext(),
                                    "error_download_fail", "Patch download failed.");
                            onError("", 80108, errString);
                            return;
                        }

                        // Patch case. If the .xd3 exists it is decoded; a failed decode becomes
                        // NeedDecodingPatch and is retried once every file is done. If it is
                        // missing, the file stays NeedBDiffDownload for a retry until the failure
                        // count reaches 3, then temp patch and resource are deleted and the file
                        // fails.
                        if (downloadCompleteFile.getFileState() == NXPatcherFile.FileState.NeedBDiffDownload) {

                            if (NXFileManager.xd3FileExists(getApplicationContext(), downloadCompleteFile)) {
                                if (!NXFileManager.xdelta3Decoding(getApplicationContext(), downloadCompleteFile)) {
                                    downloadCompleteFile.setFileState(NXPatcherFile.FileState.NeedDecodingPatch);
                                } else {
                                    downloadCompleteFile.setBDiffFile(null);
                                    downloadCompleteFile.setFileState(NXPatcherFile.FileState.Completed);
                                }
                            } else {
                                if (getDownloadingFailCount(path) >= MAX_RETRY_COUNT) {
                                    String tempPath = NXFileManager.pathCombine(downloadCompleteFile.getGroupName(),
                                            downloadCompleteFile.getBDiffFile().getPath());
                                    NXFileManager.deleteTempFile(getApplicationContext(), tempPath);
                                    NXFileManager.deleteResourceFile(getApplicationContext(), downloadCompleteFile.getPath());
                                    downloadCompleteFile.setFileState(NXPatcherFile.FileState.DownloadFail);
                                } else {
                                    downloadCompleteFile.setFileState(NXPatcherFile.FileState.NeedBDiffDownload);
                                }
                            }
                        } else {
                            // Full-file case: present in temp and resource means Completed;
                            // otherwise retry until the failure count reaches 3.
                            if (NXFileManager.fileExistsOnTempAndResourcePath(getApplicationContext(), downloadCompleteFile, true)) {
                                downloadCompleteFile.setFileState(NXPatcherFile.FileState.Completed);
                            } else {
                                if (getDownloadingFailCount(path) >= MAX_RETRY_COUNT) {
                                    String combine = NXFileManager.pathCombine(downloadCompleteFile.getGroupName(),
                                            downloadCompleteFile.getPath());
                                    NXFileManager.deleteTempFile(getApplicationContext(), combine);
                                    downloadCompleteFile.setFileState(NXPatcherFile.FileState.DownloadFail);
                                } else {
                                    downloadCompleteFile.setFileState(NXPatcherFile.FileState.NeedResourceDownload);
                                }
                            }
                        }

                        if (_workerThreadHandler != null) {
                            _workerThreadHandler.post(() -> {
                                // Only these three states count as finished; any other state goes
                                // to retryDownload below.
                                if (EnumSet.of(NXPatcherFile.FileState.Completed, NXPatcherFile.FileState.DownloadFail,
                                        NXPatcherFile.FileState.NeedDecodingPatch)
                                        .contains(downloadCompleteFile.getFileState())) {
                                    _completedFileIndex++;

                                    if (downloadCompleteFile.getFileState() == NXPatcherFile.FileState.Completed) {

                                        // Only Completed files are moved from temp into resources
                                        // and reported to the handler.
                                        NXFileManager.moveTempFileToResource(
                                                getApplicationContext(),
                                                downloadCompleteFile.getGroupName(),
                                                downloadCompleteFile.getPath()
                                        );

                                        if (_downloadHandler != null) {
                                            _downloadHandler.onDownloaded(downloadCompleteFile.getPath(), NXFileManager
                                                    .getFilePath(getApplicationContext(), downloadCompleteFile.getPath()));
                                        }
                                    }

                                    // Every file finished: retry decoding for each file still
                                    // NeedDecodingPatch. The temp patch is deleted whatever the
                                    // result, and a failed decode also deletes the resource file
                                    // and marks DownloadFail.
                                    if (_completedFileIndex == _downloadFilesInfo.size()) {

                                        // xd3 patch 적용 실패 시 재시도
                                        for (NXPatcher.File file : _downloadingInfo.values()) {
                                            if (file.getFileState() == NXPatcherFile.FileState.NeedDecodingPatch) {

                                                long start = System.currentTimeMillis();
                                                NXLog.d("Retry decoding " + NXFileManager.getResourceFilePath(getApplicationContext(), file.getPath()).getAbsolutePath());
                                                boolean decodePatch = NXFileManager.xdelta3Decoding(getApplicationContext(), file);
                                                String combine = NXFileManager.pathCombine(file.getGroupName(), file.getBDiffFile().getPath());
                                                NXFileManager.deleteTempFile(getApplicationContext(), combine);
                                                if (!decodePatch) {
                                                    file.setFileState(NXPatcherFile.FileState.DownloadFail);
                                                    NXFileManager.deleteResourceFile(getApplicationContext(), file.getPath());
                                                } else {
                                                    file.setBDiffFile(null);
                                                    file.setFileState(NXPatcherFile.FileState.Completed);
                                                    if (file.getFileState() == NXPatcherFile.FileState.Completed) {
                                                        NXFileManager.moveTempFileToResource(getApplicationContext(), file.getGroupName(), file.getPath());

                                                        if (_downloadHandler != null) {
                                                            String filePath = NXFileManager.getFilePath(getApplicationContext(), file.getPath());
                                                            _downloadHandler.onDownloaded(file.getPath(), filePath);
                                                        }
                                                    }
                                                }

                                            }
                                        }

                                        // The final progress reports full size and full count so
                                        // the client sees the whole patch done before onComplete
                                        // receives the full map.
                                        if (_downloadHandler != null) {
                                            _downloadHandler.onProgress(_totalSize, _totalCount);

                                            NXReport.getInstance().reportDownloadSpeed(true);

                                            releaseReportDownloadSpeedRunnable();

                                            _downloadHandler.onComplete(_downloadingInfo);
                                        }
                                        // Runs even with no handler; after the earlier call it
                                        // finds the runnable null and does nothing.
                                        releaseReportDownloadSpeedRunnable();
                                        _completed = true;

                                        _downloading = false;

                                        // stopForeground(true) removes the progress notification;
                                        // a complete notification follows only if the app is in
                                        // the background.
                                        stopForeground(true);

                                        if (!_appForeground) {
                                            notifyDownloadComplete();
                                        }

                                        releaseNetworkDisconnectRunnable();
                                        quitDiffPatchHandler();
                                        _diffPatchHandler = null;
                                        _workerThreadHandler = null;

                                        // Teardown matches onCancel and the watchdog timeout:
                                        // receiver, handler reference and lifecycle callbacks are
                                        // released before stopSelf.
                                        if (_receiver != null) {
                                            unregisterReceiver(_receiver);
                                            _receiver = null;
                                        }
                                        _downloadHandler = null;
                                        unregisterAppLifeCycle();
                                        stopSelf();
                                    } else {
                                        // Not finished yet: the freed slot is refilled, then
                                        // paused files are re-requested if the network is usable.
                                        if (_downloadManager.isManagerRunning()) {
                                            executeDownload(getApplicationContext());
                                        }

                                        if (!pauseFilesList.isEmpty() && NXSystemInfo.isAvailableNetworkStateWithConfig(getApplicationContext())) {
                                            for (NXPatcher.File file : pauseFilesList) {
                                                _downloadManager.requestDownload(getApplicationContext(), file);
                                            }
                                            pauseFilesList.clear();
                                        }
                                    }
                                } else {
                                    retryDownload(getApplicationContext(), path);
                                }
                            });
                        }
                    }
                });

            }
        }

        /**
         * Always reports speed and shows the failure notification; the handler is told and
         * downloads cancelled only if one is registered. Clearing the handler keeps later errors
         * from reaching it again.
         */
        @Override
        public void onError(String path, int errorCode, String errorMessage) {
            NXReport.getInstance().reportDownloadSpeed(true);

            releaseReportDownloadSpeedRunnable();

            notifyDownloadFail();
            if (_downloadHandler != null) {
                NXPatcher.Error error = NXPatcher.Error.build(getApplicationContext(), errorCode, errorMessage);
                _downloadHandler.onError(error);
                _downloadHandler = null;

                stop();
            }
        }

        /**
         * Reported size is saved bytes plus progress minus retry waste, floored at 0. Example:
         * saved 500, progress 300, retry 100 gives 700.
         */
        @Override
        public void onProgress(long progress) {
            long realDownloadSize = _prevDownloadedSize + progress - _retryDownloadedSize;
            _downloadedSize = realDownloadSize > 0 ? _prevDownloadedSize + progress - _retryDownloadedSize : 0;
            long curTime = System.currentTimeMillis();
            NXReport.getInstance().saveDownloadSizeReal(progress);

            if (_downloadManager.isManagerRunning()) {
                // Posts at most one update per 100 ms and only while the manager runs; the
                // notification adds its own 1200 ms limit.
                if (curTime - _prevTime > 100) {
                    _prevTime = curTime;
                    _workerThreadHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (_downloadHandler != null) {
                                _downloadHandler.onProgress(_downloadedSize, _prevDownloadedCount + _completedFileIndex);
                            }

                            notifyDownloadProgress();
                        }
                    });
                }
            }
        }

        /**
         * The paused file is queued on the worker thread. With a usable network the whole queue is
         * requested again at once; otherwise the pause notification is shown and the watchdog
         * starts after 5000 ms.
         */
        @Override
        public void onPause(String path, long progress) {
            _workerThreadHandler.post(new Runnable() {
                @Override
                public void run() {
                    pauseFilesList.add(getDownloadCompleteFile(path));

                    // 일시 중지 시 네트워크 체크
                    boolean validNetwork = NXSystemInfo.isAvailableNetworkStateWithConfig(getApplicationContext());

                    NXLog.i("Download Task Paused by network issue. Network State with Config = " + validNetwork);

                    if (validNetwork) {
                        for (NXPatcher.File file : pauseFilesList) {
                            _downloadManager.requestDownload(getApplicationContext(), file);
                        }
                        pauseFilesList.clear();
                    } else {
                        // 네트워크 끊어졌을 때 notification 표시
                        NXLog.i("Download Stopped due to network Issue. Plz check network connection.");
                        notifyDownloadPause();

                        // The existing watchdog is reused, so its start time, and with it the
                        // one-minute limit, is not reset by later pauses.
                        if (_networkDisconnectRunnable == null) {
                            _networkDisconnectRunnable = new NetworkDisconnectRunnable();
                        }

                        if (_workerThreadHandler != null) {
                            _workerThreadHandler.postDelayed(_networkDisconnectRunnable, 5000);
                        }
                    }
                }
            });
        }

        /**
         * Clearing the flag lets notifyDownloadPause post the pause notification again.
         */
        public void setPaused(boolean paused) {
            _paused = paused;
        }

        /**
         * Cancels and drops the watchdog only while the worker handler exists.
         */
        final void releaseNetworkDisconnectRunnable() {
            if (_workerThreadHandler != null && _networkDisconnectRunnable != null) {
                _networkDisconnectRunnable.cancel();
                _networkDisconnectRunnable = null;
            }
        }

        /**
         * Removing the runnable and nulling the field stops the five-minute reports; later calls
         * do nothing.
         */
        final void releaseReportDownloadSpeedRunnable() {
            if (_workerThreadHandler != null && _reportDownloadSpeedRunnable != null) {
                _workerThreadHandler.removeCallbacks(_reportDownloadSpeedRunnable);
                _reportDownloadSpeedRunnable = null;
            }
        }

        /**
         * Polls the network every 1000 ms. Recovery re-requests paused files; no recovery within
         * 60,000 ms of this object's creation ends the run with a connection error.
         */
        public class NetworkDisconnectRunnable implements Runnable {
            private final int INTERVAL = 1000; // 1초마다 체크
            private final long TIME_OUT = 1000 * 60; // 1분 제한
            private final long START_TIME = System.currentTimeMillis();

            private volatile boolean isCancelled = false;

            public void cancel() {
                isCancelled = true;
                if (_workerThreadHandler != null) {
                    _workerThreadHandler.removeCallbacks(this);
                }
            }

            @Override
            public void run() {
                // A cancelled watchdog that was already dequeued returns here without acting or
                // re-posting itself.
                if (isCancelled) {
                    return;
                }

                if (NXSystemInfo.isAvailableNetworkStateWithConfig(getApplicationContext())) {
                    // 네트워크 연결이 복구된 경우
                    for (NXPatcher.File file : pauseFilesList) {
                        _downloadManager.requestDownload(getApplicationContext(), file);
                    }
                    pauseFilesList.clear();
                    releaseNetworkDisconnectRunnable();
                    return;
                }

                // Timeout teardown: removes the foreground notification, shows failure, tells the
                // handler, releases threads and receiver, cancels downloads and stops the service.
                if (System.currentTimeMillis() - START_TIME > TIME_OUT) {
                    stopForeground(true);
                    // 1분 이상 연결이 끊키면 에러, 자원 해제 등 필요한 정리 수행
                    notifyDownloadFail();

                    if (_downloadHandler != null) {
                        _downloadHandler.onError(NXPatcher.Error.connectionError());
                    }
                    _downloading = false;
                    releaseReportDownloadSpeedRunnable();
                    releaseNetworkDisconnectRunnable();
                    quitDiffPatchHandler();
                    _diffPatchHandler = null;
                    _workerThreadHandler = null;

                    if (_receiver != null) {
                        unregisterReceiver(_receiver);
                        _receiver = null;
                    }
                    _downloadHandler = null;
                    stop();
                    unregisterAppLifeCycle();
                    stopSelf();
                    return;
                }

                // Re-posting only while the worker handler exists; after teardown the polling
                // ends.
                if (_workerThreadHandler != null) {
                    _workerThreadHandler.postDelayed(this, INTERVAL);
                }
            }
        }

        /**
         * Deletes the file's temp data and requests it again if its failure count is under 3. The
         * byte fields shift so the reported size drops by the bytes on disk. Example: 1000 on
         * disk, 800 recorded gives retry +200 and saved -800, a drop of 1000.
         */
        final void retryDownload(Context context, String path) {
            if (context == null || _downloadingInfo == null || getDownloadCompleteFile(path) == null) {
                return;
            }

            NXPatcher.File downloadCompleteFile = getDownloadCompleteFile(path);
            long originDownloadedSize;
            long realDownloadedSize;

            if (downloadCompleteFile.getFileState() == NXPatcherFile.FileState.NeedBDiffDownload) {
                originDownloadedSize = NXFileManager.getFileSizeInTemp(context, downloadCompleteFile.getGroupName(), downloadCompleteFile.getBDiffFile().getPath());
                realDownloadedSize = downloadCompleteFile.getBDiffFile().getDownloaded();
                NXFileManager.deleteTempFile(context, NXFileManager.pathCombine(downloadCompleteFile.getGroupName(), downloadCompleteFile.getBDiffFile().getPath()));
            } else {
                originDownloadedSize = NXFileManager.getFileSizeInTemp(context, downloadCompleteFile.getGroupName(), downloadCompleteFile.getPath());
                realDownloadedSize = downloadCompleteFile.getDownloaded();
                NXFileManager.deleteTempFile(context, NXFileManager.pathCombine(downloadCompleteFile.getGroupName(), downloadCompleteFile.getPath()));
            }

            int failCount = getDownloadingFailCount(path);

            if (failCount < MAX_RETRY_COUNT) {
                _retryDownloadedSize += originDownloadedSize - realDownloadedSize;
                _prevDownloadedSize -= realDownloadedSize;
                if (downloadCompleteFile.getFileState() == NXPatcherFile.FileState.NeedBDiffDownload) {
                    downloadCompleteFile.getBDiffFile().setDownloaded(0);
                } else {
                    downloadCompleteFile.setDownloaded(0);
                }
                // The file is stored again under the path without ".xd3", the key
                // getDownloadCompleteFile uses.
                _downloadingInfo.put(path.endsWith(".xd3") ? path.substring(0, path.lastIndexOf(".xd3")) : path, downloadCompleteFile);
                _downloadManager.requestDownload(getApplicationContext(), downloadCompleteFile);
                NXLog.d("retryDownload : " + downloadCompleteFile.getPath());
            } else {
                NXLog.e("Can't start download file : " + path);
            }

            // The failure count grows on every call, including calls past the limit.
            putDownloadingFailFile(path, failCount);
        }

        /**
         * Stores count + 1; example: count 2 becomes 3, which reaches MAX_RETRY_COUNT, so the next
         * check stops retrying.
         */
        private synchronized void putDownloadingFailFile(String path, int count) {
            if (_downloadFailFiles == null) {
                _downloadFailFiles = new HashMap<>();
            }
            _downloadFailFiles.put(path, ++count);
        }

        /**
         * Paths never recorded count as 0 failures.
         */
        final synchronized int getDownloadingFailCount(String path) {
            return _downloadFailFiles != null && _downloadFailFiles.get(path) != null ? _downloadFailFiles.get(path) : 0;
        }

        /**
         * Strips a trailing ".xd3" so a patch download maps to its target file; example
         * "…/a.pak.xd3" looks up "…/a.pak".
         */
        private NXPatcher.File getDownloadCompleteFile(String path) {
            if (path.endsWith(".xd3")) {
                String newPath = path.substring(0, path.lastIndexOf(".xd3"));
                return _downloadingInfo.get(newPath);
            }

            return _downloadingInfo.get(path);
        }

        /**
         * Shows this run's bytes against this run's remaining total. When _totalSize exceeds
         * Integer.MAX_VALUE both values are divided by 10000 to fit in int; example: 3,000,000,000
         * total and 0 saved give 300000.
         */
        private void notifyDownloadProgress() {
            if (_completed) {
                return;
            }

            if (_downloadHandler == null) {
                return;
            }
            int progress = 0;
            int total = 0;
            if (_totalSize > Integer.MAX_VALUE) {
                progress = (int) ((_downloadedSize - _prevDownloadedSize) / (double) 10000);
                total = (int) ((_totalSize - _prevDownloadedSize) / (double) 10000);
            } else {
                progress = (int) (_downloadedSize - _prevDownloadedSize);
                total = (int) (_totalSize - _prevDownloadedSize);
            }

            String progressMsg = NXPatcher.getConfig().getDownloadProgressMessage();
            String notifyMsg;
            // "{p}" becomes the percentage with at most two decimals; example: 1234 of 5000 gives
            // "24.68%". Values over 100 are shown as 100.
            if (progressMsg.contains("{p}")) {
                // Noti에 보이는 퍼센트 값은 100 이하로 제한
                double percent = ((double)progress / (double)total) * (double) 100;
                percent = Math.min(percent, 100);
                NumberFormat df = NumberFormat.getNumberInstance();
                df.setMaximumFractionDigits(2);

                String percentString = df.format(percent) + "%";
                notifyMsg = progressMsg.replace("{p}", percentString);
            } else {
                notifyMsg = progressMsg;
            }

            long currentTime = System.currentTimeMillis();

            // Notifications are at least 1200 ms apart; skipped updates are not queued.
            if (currentTime - prevDate > 1200) {
                Notification not = new NXPatcherNotificationBuilder(getApplicationContext())
                        .buildProgressNotification(getApplicationContext(), notifyMsg, progressMsg, progress, total);
                getNotiManager(getApplicationContext()).notify(NOTIFICATION_ID, not);
                prevDate = currentTime;
            }
        }

        /**
         * Logs the completion push, then shows the configured completion message under the
         * completion id.
         */
        final void notifyDownloadComplete() {
            NXPatcherNXLog.getInstance().sendDownloadCompletePushNXLog();
            String completeMsg = NXPatcher.getConfig().getDownloadCompletedMessage();
            String title = NXSystemInfo.getAppName(getApplicationContext());
            NXPatcherNXLog.getInstance().sendLocalPushNXLog(title, completeMsg);
            Notification notification = new NXPatcherNotificationBuilder(getApplicationContext())
                    .buildCompleteNotification(getApplicationContext(), completeMsg);
            getNotiManager(getApplicationContext()).notify(COMPLETE_NOTIFICATION_ID, notification);
        }

        /**
         * Uses the completion id, so a failure replaces any earlier result notification.
         */
        private void notifyDownloadFail() {
            String statusMsg = NXPatcher.getConfig().getDownloadFailedMessage();
            String title = NXSystemInfo.getAppName(getApplicationContext());
            NXPatcherNXLog.getInstance().sendLocalPushNXLog(title, statusMsg);
            Notification notification = new NXPatcherNotificationBuilder(getApplicationContext())
                    .buildFailNotification(getApplicationContext(), statusMsg);
            getNotiManager(getApplicationContext()).notify(COMPLETE_NOTIFICATION_ID, notification);
        }

        /**
         * Posts the pause notification once, and only while the network is still unusable; it
         * replaces the progress notification.
         */
        private synchronized void notifyDownloadPause() {
            if (_paused) {
                return;
            }

            if (NXSystemInfo.isAvailableNetworkStateWithConfig(getApplicationContext())) {
                return;
            }

            _paused = true;

            String statusMsg = NXPatcher.getConfig().getDownloadPausedMessage();
            NXPatcherNXLog.getInstance().sendLocalPushNXLog(NXSystemInfo.getAppName(getApplicationContext()), statusMsg);
            Notification notification = new NXPatcherNotificationBuilder(getApplicationContext())
                    .buildFailNotification(getApplicationContext(), statusMsg);
            getNotiManager(getApplicationContext()).notify(NOTIFICATION_ID, notification);
        }

        /**
         * Cancels the previous run's result notification, then enters the foreground; on Android Q
         * and later the dataSync service type is given.
         */
        private void startForegroundWithNotification() {
            NXPatcherNXLog.getInstance().sendLocalPushNXLog(NXSystemInfo.getAppName(getApplicationContext()), NXPatcher.getConfig().getDownloadProgressMessage());
            getNotiManager(getApplicationContext()).cancel(COMPLETE_NOTIFICATION_ID);
            Notification currentNoti = new NXPatcherNotificationBuilder(getApplicationContext())
                    .buildForegroundNotification(getApplicationContext());

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                startForeground(NOTIFICATION_ID, currentNoti, ServiceInfo.FOREGROUND_SERVICE_TYPE_DATA_SYNC);
            } else {
                startForeground(NOTIFICATION_ID, currentNoti);
            }
        }

        private void cancelNotification() {
            getNotiManager(getApplicationContext()).cancel(NOTIFICATION_ID);
        }

        /**
         * Cancel teardown: stops speed reports, removes the progress notification, releases the
         * watchdog, threads, receiver and lifecycle callbacks, tells the handler onStop, then
         * stops the service.
         */
        void onCancel() {
            NXLog.i("Downloader will destroy.");
            _downloading = false;
            NXReport.getInstance().reportDownloadSpeed(true);

            releaseReportDownloadSpeedRunnable();

            cancelNotification();

            releaseNetworkDisconnectRunnable();
            quitDiffPatchHandler();
            _diffPatchHandler = null;
            _workerThreadHandler = null;

            if (_receiver != null) {
                unregisterReceiver(_receiver);
                _receiver = null;
            }

            if (_downloadHandler != null) {
                _downloadHandler.onStop();
                _downloadHandler = null;
            }

            unregisterAppLifeCycle();

            stopSelf();
        }
    }

    /**
     * Total bytes of the whole patch, including earlier runs; loaded in startDownload and reported
     * as final progress.
     */
    long _totalSize;
    /**
     * Total file count, including earlier runs; reported with the final progress.
     */
    int _totalCount;

}
