package com.callalin.pub.bar;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The patcher: checks the app build and the resource patch against the patch servers, and
 * downloads, decodes and validates the patch files (NXPatcherDownloadService).
 * Calls other than init, setConfig and getConfig need a successful init first. Results arrive on
 * a worker thread.
 */
public class NXPatcher {
    public static final String DEFAULT_GROUP_NAME = "default";
    public static final String EVE_RESOURCE_GROUP_NAME = "eve";

    private static final String SDK_CONFIG_AUTO_MOVE_TO_MARKET = "auto_move_to_market";
    private static final String SDK_CONFIG_CONCURRENT_NUMBER = "concurrent_number";

    private static Config _config = new Config();
    private static Context _context;
    private static boolean _initialized = false;

    /**
     * The patch and groups of the last version or resource check; a download fetches what they
     * lack.
     */
    private static Patch _patch;
    private static Set<String> _patchGroups;
    private static DownloadConnection _connection;

    private static final NXPatcherDownloadSize EMPTY_SIZE = new NXPatcherDownloadSize(0, 0, 0, 0);

    private NXPatcher() {
    }

    /**
     * Reads the SDK config of the app (Config.getAppId) from the patch server.
     */
    public static void init(final Context context, final IPatcherInitHandler handler) {
        setContext(context);
        NXSystemInfo.setNetCapabilitiesEnabled(context);
        new NXRequest<>(context, null, NXServiceAPIPatch.SDK_CONFIG, NXNetwork.Methods.GET, null, response -> {
            Error error = Error.build(context, response.getStatus(), response.getError());
            if (error == null) {
                JSONObject data = response.getData();
                _config._autoMoveToMarket = data.optBoolean(SDK_CONFIG_AUTO_MOVE_TO_MARKET, _config._autoMoveToMarket);
                _config._concurrentNumber = data.optInt(SDK_CONFIG_CONCURRENT_NUMBER, _config._concurrentNumber);
                _initialized = true;
            }
            handler.onInitResult(error == null, error);
        }).execute(context);
    }

    public static Config getConfig() {
        return _config;
    }

    public static void setConfig(Config config) {
        _config = config;
    }

    /**
     * Deltas are decoded in Java (VCDIFF), so they always can be.
     */
    static boolean isXDeltaAvailable() {
        return true;
    }

    private static void setContext(Context context) {
        _context = context.getApplicationContext();
    }

    public static void checkBuild(final Context context, final ICheckBuildHandler handler) {
        setContext(context);
        if (!_initialized) {
            handler.onCheckBuildResult(new BuildStatus(BuildStatus.Status.Unknown), Error.sdkInitFirst());
            return;
        }
        requestVersion(context, (version, error) -> {
            if (error != null) {
                handler.onCheckBuildResult(new BuildStatus(BuildStatus.Status.Unknown), error);
                return;
            }
            BuildStatus buildStatus = getBuildStatus(context, version);
            if (buildStatus.getStatus() == BuildStatus.Status.MustUpdate && _config.getAutoMoveToMarket()) {
                moveToMarket(context);
            }
            handler.onCheckBuildResult(buildStatus, null);
        });
    }

    public static void checkVersion(Context context, ICheckVersionResultHandler handler) {
        checkVersion(context, false, false, handler);
    }

    public static void checkVersion(Context context, String targetMarket, ICheckVersionResultHandler handler) {
        checkVersion(context, false, false, handler);
    }

    public static void checkVersion(Context context, boolean isRetry, ICheckVersionResultHandler handler) {
        checkVersion(context, isRetry, false, handler);
    }

    public static void checkVersion(Context context, String targetMarket, boolean isRetry, ICheckVersionResultHandler handler) {
        checkVersion(context, isRetry, false, handler);
    }

    /**
     * Like checkVersion, but every local file is checked by its hash.
     */
    public static void verifyResource(Context context, ICheckVersionResultHandler handler) {
        checkVersion(context, false, true, handler);
    }

    public static void verifyResource(Context context, String targetMarket, ICheckVersionResultHandler handler) {
        checkVersion(context, false, true, handler);
    }

    /**
     * Build status and what the default group lacks of the current patch.
     */
    private static void checkVersion(final Context context, final boolean isRetry, final boolean checkHash, final ICheckVersionResultHandler handler) {
        setContext(context);
        if (!_initialized) {
            handler.onError(Error.sdkInitFirst());
            return;
        }
        NXLog.d("checkVersion (retry: " + isRetry + ", checkHash: " + checkHash + ")");
        requestVersion(context, (version, error) -> {
            if (error != null) {
                handler.onError(error);
                return;
            }
            final BuildStatus buildStatus = getBuildStatus(context, version);
            final Patch patch = version.getPatch();
            if (patch == null) {
                handler.onResult(new PatchInformation(EMPTY_SIZE, EMPTY_SIZE, buildStatus, new PatchStatus(PatchStatus.Status.Latest)));
                return;
            }
            patch.downloadPatchData(context, patchError -> {
                if (patchError != null) {
                    handler.onError(patchError);
                    return;
                }
                analyze(context, patch, new LinkedHashSet<>(Collections.singleton(DEFAULT_GROUP_NAME)), checkHash, handler::onProgress);
                handler.onResult(new PatchInformation(getCurrentSize(patch), getTotalSize(patch), buildStatus, getPatchStatus(patch)));
            });
        });
    }

    public static void checkPatchVersion(Context context, ICheckPatchVersionHandler handler) {
        checkPatchVersion(context, null, handler);
    }

    /**
     * Latest when the lowest installed patch version of the groups (the default group when null)
     * is the server's.
     */
    public static void checkPatchVersion(final Context context, final String[] groups, final ICheckPatchVersionHandler handler) {
        setContext(context);
        if (!_initialized) {
            handler.onCheckPatchVersionResult(new PatchStatus(PatchStatus.Status.Unknown), Error.sdkInitFirst());
            return;
        }
        requestVersion(context, (version, error) -> {
            if (error != null) {
                handler.onCheckPatchVersionResult(new PatchStatus(PatchStatus.Status.Unknown), error);
                return;
            }
            int installed = groups == null ? NXSystemInfo.getPatchVersion(context, DEFAULT_GROUP_NAME) : NXSystemInfo.getMinimumPatchVersion(context, groups);
            boolean latest = version.getPatch() == null || installed >= version.getPatch().getPatchVersion();
            handler.onCheckPatchVersionResult(new PatchStatus(latest ? PatchStatus.Status.Latest : PatchStatus.Status.NeedPatch), null);
        });
    }

    /**
     * What the groups (and the default group with includePatchGroup) lack of the current patch;
     * a later download fetches it.
     */
    public static void checkResource(final Context context, final String[] groupNames, final boolean includePatchGroup, final ICheckResourceHandler handler) {
        setContext(context);
        if (!_initialized) {
            handler.onCheckResourceResult(new PatchStatus(PatchStatus.Status.Unknown), null, Error.sdkInitFirst());
            return;
        }
        final Set<String> groups = new LinkedHashSet<>(Arrays.asList(groupNames));
        if (includePatchGroup) {
            groups.add(DEFAULT_GROUP_NAME);
        }
        requestVersion(context, (version, error) -> {
            if (error != null) {
                handler.onCheckResourceResult(new PatchStatus(PatchStatus.Status.Unknown), null, error);
                return;
            }
            final Patch patch = version.getPatch();
            if (patch == null) {
                handler.onCheckResourceResult(new PatchStatus(PatchStatus.Status.Latest),
                        new DownloadInformation(new LinkedHashMap<>(), EMPTY_SIZE, EMPTY_SIZE, NXSystemInfo.getPatchVersion(context, DEFAULT_GROUP_NAME)), null);
                return;
            }
            patch.downloadPatchData(context, patchError -> {
                for (String group : groups) {
                    if (patchError == null && !patch.hasGroup(group)) {
                        patchError = Error.make(Error.WRONG_GROUP_NAME, "error_wrong_group_name", "Wrong group name.");
                    }
                }
                if (patchError != null) {
                    handler.onCheckResourceResult(new PatchStatus(PatchStatus.Status.Unknown), null, patchError);
                    return;
                }
                NXPatcherPatch.CompleteDownloadPatchDataHandler onResources = resourceError -> {
                    if (resourceError != null) {
                        handler.onCheckResourceResult(new PatchStatus(PatchStatus.Status.Unknown), null, resourceError);
                        return;
                    }
                    analyze(context, patch, groups, false, handler::onCheckResourceProgress);
                    Map<String, Integer> downloadGroup = new LinkedHashMap<>();
                    for (Object value : patch.getDownloadTargetFiles().values()) {
                        NXPatcherFile file = (NXPatcherFile) value;
                        long left = file.getBDiffFile() != null ? file.getBDiffFile().getSize() - file.getBDiffFile().getDownloaded() : file.getSize() - file.getDownloaded();
                        downloadGroup.merge(file.getGroupName(), (int) left, Integer::sum);
                    }
                    handler.onCheckResourceResult(getPatchStatus(patch),
                            new DownloadInformation(downloadGroup, getCurrentSize(patch), getTotalSize(patch), patch.getPatchVersion()), null);
                };
                if (groups.contains(EVE_RESOURCE_GROUP_NAME)) {
                    patch.downloadEveResourceData(context, onResources);
                } else {
                    onResources.onComplete(null);
                }
            });
        });
    }

    /**
     * Checks by hash the installed files of the default group and of every group that has a patch
     * installed, under the given config (for this call only). A file with a wrong hash is deleted
     * and the result is an error.
     */
    public static void validateResource(final Context context, final Config config, final IValidateResourceHandler handler) {
        setContext(context);
        if (!_initialized) {
            handler.onValidateResourceResult(Error.sdkInitFirst());
            return;
        }
        final Config previous = _config;
        _config = config;
        requestVersion(context, (version, error) -> {
            if (error != null || version.getPatch() == null) {
                _config = previous;
                handler.onValidateResourceResult(error);
                return;
            }
            final Patch patch = version.getPatch();
            patch.downloadPatchData(context, patchError -> {
                boolean valid = false;
                if (patchError == null) {
                    Set<String> groups = new LinkedHashSet<>(Collections.singleton(DEFAULT_GROUP_NAME));
                    for (Object group : patch.getFiles().keySet()) {
                        if (NXSystemInfo.getPatchVersion(context, (String) group) > 0) {
                            groups.add((String) group);
                        }
                    }
                    valid = patch.validate(context, groups, true, handler::onValidateResourceProgress);
                }
                _config = previous;
                if (patchError == null && !valid) {
                    patchError = Error.make(Error.NEED_PATCH_RECOVERY, "error_need_patch_recovery", "Resources need recovery.");
                }
                handler.onValidateResourceResult(patchError);
            });
        });
    }

    public static void startDownload(Context context, IDownloadHandler handler) {
        download(context, new DownloadConnection(handler, null));
    }

    public static void startDownload(Context context, IDownloadResultHandler handler) {
        download(context, new DownloadConnection(null, handler));
    }

    /**
     * Continues a stopped download; files fetched in part go on from where they stopped.
     */
    public static void resumeDownload(Context context, IDownloadHandler handler) {
        download(context, new DownloadConnection(handler, null));
    }

    public static void resumeDownload(Context context, IDownloadResultHandler handler) {
        download(context, new DownloadConnection(null, handler));
    }

    public static void stopDownload(Context context, IDownloadHandler handler) {
        stop(new DownloadConnection(handler, null));
    }

    public static void stopDownload(Context context, IDownloadResultHandler handler) {
        stop(new DownloadConnection(null, handler));
    }

    /**
     * The stop is reported to the handler given here.
     */
    private static void stop(DownloadConnection stopConnection) {
        DownloadConnection connection = _connection;
        if (connection == null) {
            stopConnection.onStop();
            return;
        }
        connection._downloadHandler = stopConnection._downloadHandler;
        connection._resultHandler = stopConnection._resultHandler;
        synchronized (connection) {
            if (connection._binder == null) {
                connection._stopRequested = true;
                return;
            }
        }
        connection._binder.stop();
    }

    /**
     * Saves what the last check found missing and hands it to the download service.
     */
    private static void download(Context context, DownloadConnection connection) {
        setContext(context);
        if (!_initialized) {
            connection.onError(Error.sdkInitFirst());
            return;
        }
        if (_connection != null || NXPatcherDownloadService.isDownloading()) {
            connection.onError(Error.make(Error.DOWNLOADER_BUSY, "error_downloader_busy", "Downloader is busy."));
            return;
        }
        setDefaultMessages(context);

        Patch patch = _patch;
        if (patch != null) {
            analyze(context, patch, _patchGroups, false, null);
            if (patch.getDownloadTargetFiles().isEmpty()) {
                connection.onComplete(new HashMap<>());
                return;
            }
            List<File> files = new ArrayList<>();
            for (Object file : patch.getDownloadTargetFiles().values()) {
                files.add((File) file);
            }
            NXSystemInfo.setPatchDownloadingVersions(context, patch.getPatchVersion(), _patchGroups);
            NXFileManager.saveDownloadFilesInfo(context, files, patch.getTotalSize(), patch.getDownloadedSize(), patch.getDownloadedFileCount());
        } else if (NXFileManager.loadDownloadFilesInfo(context) == null) {
            connection.onError(Error.make(Error.INAPPROPRIATE_PATCH_STATUS, "error_inappropriate_patch_status", "Nothing to download; check the patch first."));
            return;
        }

        Map<String, Object> information = NXFileManager.loadPrevPatchInformation(context);
        connection._totalSize = (long) information.get(NXPatcherDownloadService.PATCH_SIZE_TOTAL);
        connection._prevSize = (long) information.get(NXPatcherDownloadService.PREV_DOWNLOADED_SIZE);
        connection._prevCount = (int) information.get(NXPatcherDownloadService.PREV_DOWNLOADED_COUNT);
        connection._totalCount = connection._prevCount + NXFileManager.loadDownloadFilesInfo(context).size();
        connection._context = context.getApplicationContext();
        _connection = connection;

        Intent intent = new Intent(context, NXPatcherDownloadService.class);
        intent.putExtra(NXPatcherDownloadService.HANDLER_CLASS_NAME, connection.getHandlerClassName());
        context.getApplicationContext().startForegroundService(intent);
        context.getApplicationContext().bindService(intent, connection, Context.BIND_AUTO_CREATE);
    }

    private static void setDefaultMessages(Context context) {
        if (_config.getDownloadProgressMessage() == null) {
            _config.setDownloadProgressMessage(NXPatcherLocalizationManager.getLocalizedString(context, "download_progress_message", "Downloading {p}"));
        }
        if (_config.getDownloadCompletedMessage() == null) {
            _config.setDownloadCompletedMessage(NXPatcherLocalizationManager.getLocalizedString(context, "download_completed_message", "Download completed."));
        }
        if (_config.getDownloadFailedMessage() == null) {
            _config.setDownloadFailedMessage(NXPatcherLocalizationManager.getLocalizedString(context, "error_download_fail", "Patch download failed."));
        }
        if (_config.getDownloadPausedMessage() == null) {
            _config.setDownloadPausedMessage(NXPatcherLocalizationManager.getLocalizedString(context, "download_paused_message", "Download paused."));
        }
    }

    /**
     * Analyzes the groups and keeps them for the download. When nothing is missing, the patch
     * version counts as installed for them.
     */
    private static void analyze(Context context, Patch patch, Set<String> groups, boolean checkHash, final ProgressHandler progressHandler) {
        patch.analyze(context, groups, checkHash, new NXPatcherPatch.IAnalyzeProgressHandler() {
            @Override
            public void onProgress(int current, int total) {
                if (progressHandler != null) {
                    progressHandler.onProgress(current, total);
                }
            }

            @Override
            public void onComplete(long downloadedSize) {
            }
        });
        _patch = patch;
        _patchGroups = groups;
        if (patch.getDownloadTargetFiles().isEmpty()) {
            NXSystemInfo.setPatchDownloadingVersions(context, patch.getPatchVersion(), groups);
            commitPatch(context, Collections.emptyList());
        }
    }

    /**
     * The downloading patch versions become the installed ones and the hashes of the completed
     * files are kept.
     */
    private static void commitPatch(Context context, Iterable<? extends NXPatcherFile> downloaded) {
        Map<String, String> hashes = new HashMap<>();
        Patch patch = _patch;
        if (patch != null) {
            for (String group : _patchGroups) {
                Map<?, ?> files = (Map<?, ?>) patch.getFiles().get(group);
                if (files != null) {
                    for (Object value : files.values()) {
                        NXPatcherFile file = (NXPatcherFile) value;
                        if (file.getFileState() == NXPatcherFile.FileState.Completed) {
                            hashes.put(file.getPath(), file.getHash());
                        }
                    }
                }
            }
        }
        for (NXPatcherFile file : downloaded) {
            hashes.put(file.getPath(), file.getHash());
        }
        NXFileManager.commitTempPatchVersion(context);
        NXFileManager.savePatchFilesHash(context, hashes);
    }

    private static BuildStatus getBuildStatus(Context context, Version version) {
        int buildNumber = NXSystemInfo.getBuildNumber(context);
        if (buildNumber < version.getMinBuildNumber()) {
            return new BuildStatus(BuildStatus.Status.MustUpdate);
        } else if (buildNumber < version.getLatestBuildNumber()) {
            return new BuildStatus(BuildStatus.Status.NeedUpdate);
        }
        return new BuildStatus(BuildStatus.Status.Latest);
    }

    private static PatchStatus getPatchStatus(Patch patch) {
        return new PatchStatus(patch.getDownloadTargetFiles().isEmpty() ? PatchStatus.Status.Latest : PatchStatus.Status.NeedPatch);
    }

    private static NXPatcherDownloadSize getTotalSize(Patch patch) {
        return new NXPatcherDownloadSize(patch.getTotalSize(), patch.getDownloadedSize(), patch.getTotalCount(), patch.getDownloadedFileCount());
    }

    private static NXPatcherDownloadSize getCurrentSize(Patch patch) {
        return new NXPatcherDownloadSize(patch.getTotalSize() - patch.getDownloadedSize(), 0, patch.getDownloadTargetFiles().size(), 0);
    }

    /**
     * Asks before opening the store when the context can show a dialog.
     */
    private static void moveToMarket(final Context context) {
        if (!(context instanceof Activity)) {
            NXSystemInfo.goToMarket(context);
            return;
        }
        new Handler(Looper.getMainLooper()).post(() -> new AlertDialog.Builder(context)
                .setTitle(NXPatcherLocalizationManager.getLocalizedString(context, "check_build_title", "Update"))
                .setMessage(NXPatcherLocalizationManager.getLocalizedString(context, "check_build_message", "A new version is required."))
                .setPositiveButton(NXPatcherLocalizationManager.getLocalizedString(context, "check_build_ok", "OK"), (dialog, which) -> NXSystemInfo.goToMarket(context))
                .setNegativeButton(NXPatcherLocalizationManager.getLocalizedString(context, "check_build_cancel", "Cancel"), null)
                .show());
    }

    /**
     * The version file of this build (group name and patch) with the group file (build versions
     * per group).
     */
    private static void requestVersion(final Context context, final VersionHandler handler) {
        new NXRequest<>(context, null, NXServiceAPIPatch.STATIC_VERSION_CEHCK, NXNetwork.Methods.GET, null, response -> {
            Error error = Error.build(context, response.getStatus(), response.getError());
            if (error != null) {
                handler.onResult(null, error);
                return;
            }
            final JSONObject data = response.getData();
            new NXRequest<>(context, null, NXServiceAPIPatch.GROUP, NXNetwork.Methods.GET, null, groupResponse -> {
                Error groupError = Error.build(context, groupResponse.getStatus(), groupResponse.getError());
                handler.onResult(groupError == null ? new Version(context, data, groupResponse.getData()) : null, groupError);
            }).execute(context);
        }).execute(context);
    }

    private interface VersionHandler {
        void onResult(Version version, Error error);
    }

    private interface ProgressHandler {
        void onProgress(int numerator, int denominator);
    }

    /**
     * Binds the download service and turns its reports into the caller's handler calls.
     */
    private static class DownloadConnection implements ServiceConnection, NXPatcherDownloadService.IDownloaderHandler {
        private IDownloadHandler _downloadHandler;
        private IDownloadResultHandler _resultHandler;
        private NXPatcherDownloadService.DownloaderBinder _binder;
        private Context _context;
        private long _totalSize;
        private long _prevSize;
        private int _prevCount;
        private int _totalCount;
        private boolean _stopRequested;

        DownloadConnection(IDownloadHandler downloadHandler, IDownloadResultHandler resultHandler) {
            _downloadHandler = downloadHandler;
            _resultHandler = resultHandler;
        }

        String getHandlerClassName() {
            return (_downloadHandler != null ? _downloadHandler : _resultHandler).getClass().getName();
        }

        @Override
        public synchronized void onServiceConnected(ComponentName name, IBinder service) {
            _binder = (NXPatcherDownloadService.DownloaderBinder) service;
            _binder.registerProgressHandler(this);
            _binder.start();
            if (_stopRequested) {
                _binder.stop();
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            _binder = null;
        }

        private void release() {
            if (_connection == this) {
                _connection = null;
                if (_binder != null) {
                    _binder.unregisterProgressHandler();
                }
                _context.unbindService(this);
            }
        }

        @Override
        public void onProgress(long progress, int completedCount) {
            NXPatcherDownloadSize total = new NXPatcherDownloadSize(_totalSize, progress, _totalCount, completedCount);
            NXPatcherDownloadSize current = new NXPatcherDownloadSize(_totalSize - _prevSize, progress - _prevSize, _totalCount - _prevCount, completedCount - _prevCount);
            if (_downloadHandler != null) {
                _downloadHandler.onDownloadProgress(new DownloadInformation(null, current, total, NXSystemInfo.getPatchDownloadingVersion(_context)));
            } else {
                _resultHandler.onProgress(new PatchInformation(current, total, new BuildStatus(BuildStatus.Status.Latest), new PatchStatus(PatchStatus.Status.NeedPatch)));
            }
        }

        @Override
        public void onDownloaded(String resourcePath, String fileFullPath) {
            if (_downloadHandler != null) {
                _downloadHandler.onFileDownloaded(resourcePath, fileFullPath);
            } else {
                _resultHandler.onDownloaded(resourcePath, fileFullPath);
            }
        }

        @Override
        public void onError(Error error) {
            release();
            if (_downloadHandler != null) {
                _downloadHandler.onComplete(null, PatchStatus.Status.NeedPatch.getCode(), error);
            } else {
                _resultHandler.onError(error, new FilesInfo(_totalCount - _prevCount, _totalSize - _prevSize));
            }
        }

        /**
         * Group -> resource folder of the finished download; any file that failed makes it an
         * error.
         */
        @Override
        public void onComplete(Map<String, File> downloadingInfo) {
            release();
            int failedCount = 0;
            long failedSize = 0;
            Map<String, String> resultPathMap = new LinkedHashMap<>();
            for (File file : downloadingInfo.values()) {
                if (file.getFileState() != NXPatcherFile.FileState.Completed) {
                    failedCount++;
                    failedSize += file.getSize();
                }
                resultPathMap.put(file.getGroupName(), NXFileManager.getFilePath(_context, ""));
            }
            if (failedCount > 0) {
                Error error = Error.make(Error.DOWNLOAD_FAIL, "error_download_fail", "Patch download failed.");
                if (_downloadHandler != null) {
                    _downloadHandler.onComplete(null, PatchStatus.Status.NeedPatch.getCode(), error);
                } else {
                    _resultHandler.onError(error, new FilesInfo(failedCount, failedSize));
                }
                return;
            }
            commitPatch(_context, downloadingInfo.values());
            NXFileManager.deletePatchData(_context);
            if (_downloadHandler != null) {
                _downloadHandler.onComplete(resultPathMap, PatchStatus.Status.Latest.getCode(), null);
            } else {
                _resultHandler.onComplete(resultPathMap);
            }
        }

        @Override
        public void onStop() {
            release();
            if (_downloadHandler != null) {
                _downloadHandler.onComplete(null, PatchStatus.Status.NeedPatch.getCode(), Error.make(Error.USER_CANCELLED, "error_user_cancelled", "Download stopped."));
            } else {
                _resultHandler.onStop();
            }
        }

        @Override
        public void onChangeAppState(boolean background) {
            NXLog.d("App went to the " + (background ? "background" : "foreground") + " while downloading.");
        }
    }

    /**
     * Settings of the patcher. make(true) starts from the defaults, make(false) from the current
     * config.
     */
    public static class Config implements Cloneable {
        private String _appId;
        private boolean _allowCellular;
        private String _downloadCompletedMessage;
        private String _downloadProgressMessage;
        private String _downloadFailedMessage;
        private String _downloadPausedMessage;
        private java.io.File _fileRoot;
        private boolean _debugMode;
        private String _language;
        private String _textureFormat;
        private int _qualityLevel;
        private float _storageRate;
        private boolean _useNewApi;
        private String _marketUrl;
        private boolean _autoMoveToMarket = false;
        private int _concurrentNumber = 4;

        public static Config make(boolean init) {
            if (init) {
                return new Config();
            }
            try {
                return (Config) _config.clone();
            } catch (CloneNotSupportedException e) {
                return new Config();
            }
        }

        public String getAppId() { return _appId; }
        public void setAppId(String appId) { _appId = appId; }
        public boolean getAllowCellular() { return _allowCellular; }
        public void setAllowCellular(boolean allowCellular) { _allowCellular = allowCellular; }
        public String getDownloadCompletedMessage() { return _downloadCompletedMessage; }
        public void setDownloadCompletedMessage(String message) { _downloadCompletedMessage = message; }
        public String getDownloadProgressMessage() { return _downloadProgressMessage; }
        public void setDownloadProgressMessage(String message) { _downloadProgressMessage = message; }
        public String getDownloadFailedMessage() { return _downloadFailedMessage; }
        public void setDownloadFailedMessage(String message) { _downloadFailedMessage = message; }
        public String getDownloadPausedMessage() { return _downloadPausedMessage; }
        public void setDownloadPausedMessage(String message) { _downloadPausedMessage = message; }
        public java.io.File getFileRoot() { return _fileRoot; }
        public void setFileRoot(java.io.File fileRoot) { _fileRoot = fileRoot; }
        public boolean isDebugMode() { return _debugMode; }
        public void setDebugMode(boolean debugMode) { _debugMode = debugMode; }
        public String getLanguage() { return _language; }
        public void setLanguage(String language) { _language = language; }
        public String getTextureFormat() { return _textureFormat; }
        public void setTextureFormat(String textureFormat) { _textureFormat = textureFormat; }
        public int getQualityLevel() { return _qualityLevel; }
        public void setQualityLevel(int qualityLevel) { _qualityLevel = qualityLevel; }
        public float getStorageRate() { return _storageRate; }
        public void setStorageRate(float storageRate) { _storageRate = storageRate; }
        public boolean getUseNewApi() { return _useNewApi; }
        public void setUseNewApi(boolean useNewApi) { _useNewApi = useNewApi; }
        public String getMarketUrl() { return _marketUrl; }
        public void setMarketUrl(String marketUrl) { _marketUrl = marketUrl; }

        /**
         * From the SDK config that init reads.
         */
        public boolean getAutoMoveToMarket() { return _autoMoveToMarket; }
        public int getConcurrentNumber() { return _concurrentNumber; }
    }

    /**
     * A failure: a code of the 801xx range (or the server's own code) and its message.
     */
    public static class Error {
        static final int SDK_INIT_FIRST = 80101;
        static final int CONNECTION = 80104;
        static final int SERVER_FAILED = 80106;
        static final int DOWNLOAD_FAIL = 80108;
        static final int DOWNLOADER_BUSY = 80109;
        static final int USER_CANCELLED = 80110;
        static final int CREATE_PATCH_DATA_FAILED = 80114;
        static final int WRONG_GROUP_NAME = 80116;
        static final int INAPPROPRIATE_PATCH_STATUS = 80121;
        static final int NEED_PATCH_RECOVERY = 80125;

        private final int _code;
        private final String _message;

        Error(int code, String message) {
            _code = code;
            _message = message;
        }

        public int getCode() {
            return _code;
        }

        public String getMessage() {
            return _message;
        }

        /**
         * Null for code 0 (no error).
         */
        static Error build(Context context, int code, String message) {
            return code == 0 ? null : new Error(code, message);
        }

        /**
         * From a response: the server's error if it sent one, else null for a 2xx status, a
         * connection error when no server answered (status 0) and a server failure otherwise.
         */
        static Error build(Context context, int status, NXResponse.Error error) {
            if (error != null) {
                return new Error(error.getCode(), error.getMessage());
            }
            if (status >= 200 && status < 300) {
                return null;
            }
            if (status == 0) {
                return connectionError();
            }
            return make(SERVER_FAILED, "error_server_failed", "Server failed.");
        }

        static Error connectionError() {
            return make(CONNECTION, "error_connection", "Network connection failed.");
        }

        static Error createPatchDataFailed() {
            return make(CREATE_PATCH_DATA_FAILED, "error_create_patch_data_failed", "Failed to create patch data.");
        }

        static Error sdkInitFirst() {
            return make(SDK_INIT_FIRST, "error_sdk_init_first", "Initialize the patcher first.");
        }

        static Error make(int code, String key, String defaultMessage) {
            return new Error(code, NXPatcherLocalizationManager.getLocalizedString(_context, key, defaultMessage));
        }

        @Override
        public String toString() {
            return "Error " + _code + ": " + _message;
        }
    }

    public static class File extends NXPatcherFile {
        File(String baseUrl, JSONObject data) {
            super(baseUrl, data);
        }
    }

    public static class Patch extends NXPatcherPatch {
        Patch(Context context, JSONObject data) {
            super(context, data);
        }
    }

    public static class Version extends NXPatcherVersion {
        Version(Context context, NXResponse response) {
            super(context, response);
        }

        Version(Context context, JSONObject data, JSONObject versionData) {
            super(context, data, versionData);
        }
    }

    public static class BuildStatus {
        public enum Status {
            Unknown(-1),
            Latest(0),
            NeedUpdate(1),
            MustUpdate(2);

            private final int _code;

            Status(int code) {
                _code = code;
            }

            public int getCode() {
                return _code;
            }
        }

        private final Status _status;

        BuildStatus(Status status) {
            _status = status;
        }

        public Status getStatus() {
            return _status;
        }

        public int getCode() {
            return _status.getCode();
        }
    }

    public static class PatchStatus {
        public enum Status {
            Unknown(-1),
            Latest(0),
            NeedPatch(1);

            private final int _code;

            Status(int code) {
                _code = code;
            }

            public int getCode() {
                return _code;
            }
        }

        private final Status _status;

        PatchStatus(Status status) {
            _status = status;
        }

        public Status getStatus() {
            return _status;
        }

        public int getCode() {
            return _status.getCode();
        }
    }

    /**
     * Sizes of a check or download: the whole patch (total) and the part this run fetches
     * (current).
     */
    public static class PatchInformation {
        private final NXPatcherDownloadSize _currentDownloadSize;
        private final NXPatcherDownloadSize _totalDownloadSize;
        private final BuildStatus _buildStatus;
        private final PatchStatus _patchStatus;

        PatchInformation(NXPatcherDownloadSize current, NXPatcherDownloadSize total, BuildStatus buildStatus, PatchStatus patchStatus) {
            _currentDownloadSize = current;
            _totalDownloadSize = total;
            _buildStatus = buildStatus;
            _patchStatus = patchStatus;
        }

        public NXPatcherDownloadSize getCurrentDownloadSize() { return _currentDownloadSize; }
        public NXPatcherDownloadSize getTotalDownloadSize() { return _totalDownloadSize; }
        public BuildStatus getBuildStatus() { return _buildStatus; }
        public PatchStatus getPatchStatus() { return _patchStatus; }
    }

    /**
     * Sizes of a resource check or download, with the bytes each group still lacks.
     */
    public static class DownloadInformation {
        private final Map<String, Integer> _downloadGroup;
        private final NXPatcherDownloadSize _currentDownloadSize;
        private final NXPatcherDownloadSize _totalDownloadSize;
        private final int _targetPatchVersion;

        DownloadInformation(Map<String, Integer> downloadGroup, NXPatcherDownloadSize current, NXPatcherDownloadSize total, int targetPatchVersion) {
            _downloadGroup = downloadGroup;
            _currentDownloadSize = current;
            _totalDownloadSize = total;
            _targetPatchVersion = targetPatchVersion;
        }

        public Map<String, Integer> getDownloadGroup() { return _downloadGroup; }
        public NXPatcherDownloadSize getCurrentDownloadSize() { return _currentDownloadSize; }
        public NXPatcherDownloadSize getTotalDownloadSize() { return _totalDownloadSize; }
        public int getTargetPatchVersion() { return _targetPatchVersion; }
    }

    public static class FilesInfo {
        private final int _count;
        private final long _size;

        FilesInfo(int count, long size) {
            _count = count;
            _size = size;
        }

        public int getCount() { return _count; }
        public long getSize() { return _size; }
    }

    public interface IPatcherInitHandler {
        void onInitResult(boolean success, Error error);
    }

    public interface ICheckBuildHandler {
        void onCheckBuildResult(BuildStatus buildStatus, Error error);
    }

    public interface ICheckVersionResultHandler {
        void onError(Error error);

        void onProgress(int numerator, int denominator);

        void onResult(PatchInformation pInfo);
    }

    public interface ICheckPatchVersionHandler {
        void onCheckPatchVersionResult(PatchStatus patchStatus, Error error);
    }

    public interface ICheckResourceHandler {
        void onCheckResourceProgress(int numerator, int denominator);

        void onCheckResourceResult(PatchStatus patchStatus, DownloadInformation dInfo, Error error);
    }

    public interface IValidateResourceHandler {
        void onValidateResourceProgress(int numerator, int denominator);

        void onValidateResourceResult(Error error);
    }

    public interface IDownloadHandler {
        void onComplete(Map<String, String> files, int patchStatus, Error error);

        void onDownloadProgress(DownloadInformation dInfo);

        void onFileDownloaded(String groupId, String filePath);
    }

    public interface IDownloadResultHandler {
        void onComplete(Map<String, String> resultPathMap);

        void onDownloaded(String groupId, String filePath);

        void onError(Error error, FilesInfo filesInfo);

        void onProgress(PatchInformation pInfo);

        void onStop();
    }
}
