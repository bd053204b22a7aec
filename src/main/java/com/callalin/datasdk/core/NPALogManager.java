package com.callalin.datasdk.core;

import android.content.Context;
import android.os.Handler;

import com.callalin.datasdk.exception.NXDExceptionManager;
import com.callalin.datasdk.feature.infouser.NPAInfoUser;
import com.callalin.datasdk.feature.offline.NPAOfflineInfo;
import com.callalin.datasdk.feature.sendresult.NPALogProcessingResult;
import com.callalin.datasdk.feature.sensorevent.NPASensorInfo;
import com.callalin.datasdk.feature.sensorevent.NPASensorLogWorker;
import com.callalin.datasdk.feature.systemsnapshot.NPASystemInfo;
import com.callalin.datasdk.internal.NXDInternalStageManager;
import com.callalin.datasdk.log.NPAInfoUserLog;
import com.callalin.datasdk.log.NPAInitializeLog;
import com.callalin.datasdk.log.NPAInputEventLog;
import com.callalin.datasdk.log.NPARequestLog;
import com.callalin.datasdk.log.NPASensorLog;
import com.callalin.datasdk.log.NPASummaryLog;
import com.callalin.datasdk.log.NPASystemSnapshotLog;
import com.callalin.datasdk.log.NXPLog;
import com.callalin.datasdk.storage.NPALogRepository;
import com.callalin.datasdk.storage.NPALogRepositoryImpl;
import com.callalin.datasdk.storage.NPASummaryTimeModel;
import com.callalin.datasdk.util.NXDErrorUtil;
import com.callalin.datasdk.util.NXDLogger;
import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.android.gms.appset.AppSet;

import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

/**
 * Applies the requests of NPAMsgHandlerThread on that thread: it stores logs, keeps the common
 * fields, and runs the periodic work (the log sender on its own thread; summary, info_user,
 * input event, system snapshot and sensor logs on the handler thread).
 */
public class NPALogManager {
    private static NPALogManager instance;

    public static final long DEFAULT_SEND_PERIOD_MS = 10000;
    private static final int REMOVE_LOG_LIMIT = 100;

    private final ScheduledExecutorService senderExecutor = Executors.newSingleThreadScheduledExecutor();
    private final NPALogSendWorker logSendWorker = new NPALogSendWorker();
    private ScheduledFuture<?> logSenderFuture;
    private Runnable summaryTask;
    private Runnable inputEventTask;
    private Runnable snapshotTask;
    private Runnable sensorTask;
    private Runnable infoUserTask;
    private boolean firstLogEnqueued = false;

    private NPALogManager() {
    }

    public static synchronized NPALogManager getInstance() {
        if (instance == null) {
            instance = new NPALogManager();
        }
        return instance;
    }

    private Handler handler() {
        return NPAMsgHandlerThread.getInstance().getMsgHandler();
    }

    /**
     * Runs task on the handler thread after delayMs, then every periodMs until it is removed.
     */
    private Runnable schedule(long delayMs, long periodMs, Runnable task) {
        Runnable periodic = new Runnable() {
            @Override
            public void run() {
                task.run();
                handler().postDelayed(this, periodMs);
            }
        };
        handler().postDelayed(periodic, delayMs);
        return periodic;
    }

    private void cancel(Runnable periodic) {
        if (periodic != null) {
            handler().removeCallbacks(periodic);
        }
    }

    public void initialize(NPAInitializeLog log) {
        NXDLogger.i("NPALogManager, initialize");
        NPALogRepository repository = NPALogRepositoryImpl.getInstance();
        repository.removeLogNotExistLogKey();
        NPALogInfo.getInstance().setCurrentLogKey(repository.createLogKey());
        NXDExceptionManager.INSTANCE.registerUncaughtExceptionHandler(Thread.currentThread());
        loadADID();
        loadAppSet();

        log.createLogBody();
        enqueueInnerLog(log);
        repository.fetchAndUpdateSummaryTime();
        summaryTask = schedule(NPATimeManager.SUMMARY_PERIOD_MS, NPATimeManager.SUMMARY_PERIOD_MS, this::enqueueSummaryLog);
        inputEventTask = schedule(NPATimeManager.USER_EVENT_PERIOD_MS, NPATimeManager.USER_EVENT_PERIOD_MS,
                () -> enqueueInnerLogIfCreated(new NPAInputEventLog()));
        if (NPASystemInfo.getInstance().isSystemSnapshotOn()) {
            snapshotTask = schedule(NPATimeManager.SYSTEM_SNAPSHOT_PERIOD_MS, NPATimeManager.SYSTEM_SNAPSHOT_PERIOD_MS,
                    () -> enqueueInnerLogIfCreated(new NPASystemSnapshotLog(null)));
        }
        NPASensorInfo sensorInfo = NPASensorInfo.getInstance();
        if (sensorInfo.isSensorCollectionOn() && sensorInfo.isSensorAvailable()) {
            NPASensorLogWorker sensorLogWorker = new NPASensorLogWorker(() -> cancel(sensorTask));
            sensorTask = schedule(NPATimeManager.SENSOR_COLLECTION_PERIOD_MS, sensorLogWorker.getSensorPeriod(), sensorLogWorker);
        }
        startScheduler(new NPARequestLog(null, null, DEFAULT_SEND_PERIOD_MS, TimeUnit.MILLISECONDS));
    }

    public void customInitialize(NPAInitializeLog log) {
        NXDLogger.i("NPALogManager, custom config : " + log.getCustomConfig());
        initialize(log);
    }

    public void startScheduler(NPARequestLog log) {
        if (logSenderFuture != null) {
            logSenderFuture.cancel(false);
        }
        logSenderFuture = senderExecutor.scheduleWithFixedDelay(logSendWorker, 0, log.getPeriod(), log.getTimeUnit());
        NPAStateManager.getInstance().setCurrentState(NPAStateManager.STATE_RUNNING);
    }

    /**
     * Stops the periodic work and sets the SDK state: STATE_STOP, or STATE_NPA_SHUT_DOWN after a
     * failure of the store.
     */
    public void stopScheduler(int state) {
        if (logSenderFuture != null) {
            logSenderFuture.cancel(false);
            logSenderFuture = null;
        }
        if (handler() != null) {
            cancel(summaryTask);
            cancel(inputEventTask);
            cancel(snapshotTask);
            cancel(sensorTask);
            cancel(infoUserTask);
            infoUserTask = null;
        }
        NPAStateManager.getInstance().setCurrentState(state);
    }

    public void restartLogSender(NPARequestLog log) {
        startScheduler(log);
    }

    public void notifyLogSender() {
        logSendWorker.notifyLog();
    }

    public void enqueueLog(NXPLog log) {
        if (!log.createLogBody()) {
            NXDCallbackManager.INSTANCE.callbackHandler(log.getCallback(), log.getToyErrorCode());
            return;
        }
        NXDCallbackManager.INSTANCE.callbackHandler(log.getCallback(),
                enqueueCoreLog(log) ? NXDErrorUtil.SUCCESS : NXDErrorUtil.NXLOG_DB_ENQUEUE_FAILED);
    }

    /**
     * Stores a log the SDK made itself; its body is already created.
     */
    public void enqueueInnerLog(NXPLog log) {
        if (enqueueCoreLog(log) && log instanceof NPASensorLog) {
            NPASensorInfo.getInstance().removeEventQueue(log);
        }
    }

    private void enqueueInnerLogIfCreated(NXPLog log) {
        if (log.createLogBody()) {
            enqueueInnerLog(log);
        }
    }

    private boolean enqueueCoreLog(NXPLog log) {
        NPALogProcessingResult.getInstance().addTotalInputLogCount();
        NPALogRepository repository = NPALogRepositoryImpl.getInstance();
        boolean overStorage = NPAOfflineInfo.getInstance().isOfflineModeOn()
                ? NPAOfflineInfo.getInstance().isOverMaxStorage()
                : repository.getLogCount() >= repository.getStorageLimitSize();
        if (overStorage) {
            // The oldest logs make room and are summarised as deleted.
            repository.removeLogInfo(REMOVE_LOG_LIMIT, 4);
        }
        if (!log.createLog()) {
            return false;
        }
        repository.insertSummaryInfo(log.getLogType(), log.getSummaryType());
        boolean result = repository.insertLog(NPALogInfo.getInstance().getCurrentLogKey(), log);
        if (result) {
            if (!firstLogEnqueued) {
                firstLogEnqueued = true;
                NXDInternalStageManager.INSTANCE.enqueueInternalStage(NXDInternalStageManager.INTERNAL_STAGE_CODE_ENQUEUE_FIRST_LOG);
            }
            notifyLogSender();
        }
        return result;
    }

    private void enqueueSummaryLog() {
        NPALogRepository repository = NPALogRepositoryImpl.getInstance();
        Map<String, Object> summaryInfo = repository.popSummaryInfo();
        NPASummaryTimeModel summaryTime = repository.fetchAndUpdateSummaryTime();
        if (summaryInfo != null && summaryTime != null) {
            enqueueInnerLogIfCreated(new NPASummaryLog(summaryInfo, summaryTime));
        }
    }

    public void setExtraBodyCommonInfo(NPARequestLog log) {
        Map<String, Object> commonBodyInfo = NPALogInfo.getInstance().getCommonBodyInfo();
        if (log.getValue() == null) {
            commonBodyInfo.remove(log.getKey());
        } else {
            commonBodyInfo.put(log.getKey(), log.getValue());
        }
        NXDCallbackManager.INSTANCE.callbackHandler(log.getCallback(), NXDErrorUtil.SUCCESS);
    }

    public void setExtraCommonField(NPARequestLog log) {
        NPALogInfo.getInstance().getExtraCommonFieldInfo().put(log.getKey(), log.getValue());
        NXDCallbackManager.INSTANCE.callbackHandler(log.getCallback(), NXDErrorUtil.SUCCESS);
    }

    public void removeExtraCommonField(NPARequestLog log) {
        NPALogInfo.getInstance().getExtraCommonFieldInfo().remove(log.getKey());
        NXDCallbackManager.INSTANCE.callbackHandler(log.getCallback(), NXDErrorUtil.SUCCESS);
    }

    /**
     * Keeps the value for the info_user body and starts the periodic info_user log: first after
     * 5 seconds, then every 5 minutes.
     */
    public void startPeriodicInfoUser(NPAInfoUserLog log) {
        NPAInfoUser.getInstance().putInfoUser(log.getKey(), log.getValue());
        if (infoUserTask == null) {
            infoUserTask = schedule(NPATimeManager.INFO_USER_START_MS, NPATimeManager.INFO_USER_PERIOD_MS,
                    () -> enqueueInnerLogIfCreated(new NPAInfoUserLog()));
        }
        NXDCallbackManager.INSTANCE.callbackHandler(log.getCallback(), NXDErrorUtil.SUCCESS);
    }

    public void removePeriodicInfoUser(NXPLog log) {
        NPAInfoUser.getInstance().clearPeriodicInfoUser();
        cancel(infoUserTask);
        infoUserTask = null;
        NXDCallbackManager.INSTANCE.callbackHandler(log.getCallback(), NXDErrorUtil.SUCCESS);
    }

    /**
     * Reads the advertising id off the handler thread, since the lookup blocks.
     */
    public void loadADID() {
        Context context = NPAContextManager.getInstance().getContext();
        new Thread(() -> {
            try {
                NPALogInfo.getInstance().setAdid(AdvertisingIdClient.getAdvertisingIdInfo(context).getId());
                NXDInternalStageManager.INSTANCE.enqueueGmsInternalLog(NXDInternalStageManager.INTERNAL_STAGE_CODE_GMS_ADID, 1, null);
            } catch (Exception e) {
                NXDLogger.e("loadADID(), " + e.getMessage());
                NXDInternalStageManager.INSTANCE.enqueueGmsInternalLog(NXDInternalStageManager.INTERNAL_STAGE_CODE_GMS_ADID, 1, e.getMessage());
            }
        }, "NPA ADID Thread").start();
    }

    public void loadAppSet() {
        AppSet.getClient(NPAContextManager.getInstance().getContext()).getAppSetIdInfo()
                .addOnSuccessListener(info -> {
                    NPALogInfo.getInstance().setAppSetId(info.getId());
                    NXDInternalStageManager.INSTANCE.enqueueGmsInternalLog(NXDInternalStageManager.INTERNAL_STAGE_CODE_GMS_APP_SET_ID, 1, null);
                })
                .addOnFailureListener(e -> NXDInternalStageManager.INSTANCE.enqueueGmsInternalLog(
                        NXDInternalStageManager.INTERNAL_STAGE_CODE_GMS_APP_SET_ID, 1, e.getMessage()));
    }
}
