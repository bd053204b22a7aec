package com.callalin.datasdk.core;

import com.callalin.datasdk.exception.NXDExceptionManager;
import com.callalin.datasdk.feature.offline.NPAOfflineInfo;
import com.callalin.datasdk.feature.sendresult.NPALogProcessingResult;
import com.callalin.datasdk.internal.NXDInternalStageManager;
import com.callalin.datasdk.network.NPANetwork;
import com.callalin.datasdk.storage.NPALogModel;
import com.callalin.datasdk.storage.NPALogRepository;
import com.callalin.datasdk.storage.NPALogRepositoryImpl;
import com.callalin.datasdk.util.NXDConvertUtil;
import com.callalin.datasdk.util.NXDLogger;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * One run of the log sender: first the written exceptions, then the stored logs, oldest log key
 * first, in batches posted as NDJSON to the collector. A posted batch is summarised as sent and
 * removed; a failed post keeps the batch for the next run.
 */
public class NPALogSendWorker implements Runnable {
    private static final int SEND_LOG_LIMIT = 100;
    private static String domain;

    private final AtomicBoolean logPending = new AtomicBoolean(true);
    private boolean firstLogSent = false;

    /**
     * The collector URL, from the region domain of the game client info; a host without a scheme
     * is reached over https.
     */
    public static String getDomain() {
        return domain;
    }

    public static void setDomain(String regionDomain) {
        if (regionDomain == null || regionDomain.isEmpty()) {
            domain = null;
        } else {
            domain = regionDomain.contains("://") ? regionDomain : "https://" + regionDomain + "/";
        }
    }

    public void notifyLog() {
        logPending.set(true);
    }

    @Override
    public void run() {
        try {
            if (NPAOfflineInfo.getInstance().isCurrentNetworkUnavailable()) {
                NXDLogger.i("NPALogSendWorker, network is unavailable. keep the logs");
                return;
            }
            NXDExceptionManager.INSTANCE.postExceptionLogs();
            if (logPending.getAndSet(false)) {
                sendLogs();
            }
        } catch (Exception e) {
            NXDLogger.e("NPALogSendWorker, " + e.getMessage());
            NXDExceptionManager.INSTANCE.writeUncaughtException(e);
        }
    }

    private void sendLogs() {
        NPALogRepository repository = NPALogRepositoryImpl.getInstance();
        while (true) {
            long logKey = repository.getOldestLogKey();
            if (logKey <= 0) {
                return;
            }
            List<NPALogModel> logModels = repository.getLogInfo(logKey, SEND_LOG_LIMIT);
            if (logModels == null) {
                return;
            }
            if (logModels.isEmpty()) {
                // A key without logs is dropped unless it is the key of this start.
                if (logKey == NPALogInfo.getInstance().getCurrentLogKey()) {
                    return;
                }
                repository.deleteLogKey(logKey);
                continue;
            }

            List<Map<String, Object>> logContents = new ArrayList<>();
            List<NPALogModel> sendModels = new ArrayList<>();
            List<NPALogModel> unreadModels = new ArrayList<>();
            for (NPALogModel logModel : logModels) {
                if (logModel.getLogContents() == null) {
                    unreadModels.add(logModel);
                } else {
                    sendModels.add(logModel);
                    logContents.add(logModel.getLogContents());
                }
            }
            // A row whose file cannot be read can never be sent.
            int removedCount = repository.removeLogInfo(unreadModels, 1);
            if (sendModels.isEmpty()) {
                if (removedCount == 0) {
                    return;
                }
                continue;
            }

            if (!NPANetwork.getInstance().postNxLog(NXDConvertUtil.convertJsonToNdjson(logContents), getDomain())) {
                NPALogProcessingResult.getInstance().addTotalSendFailCount();
                logPending.set(true);
                return;
            }
            if (repository.removeLogInfo(sendModels, 3) == 0) {
                return;
            }
            NPALogProcessingResult.getInstance().addTotalSentLogCount(sendModels.size());
            if (!firstLogSent) {
                firstLogSent = true;
                NXDInternalStageManager.INSTANCE.enqueueInternalStage(NXDInternalStageManager.INTERNAL_STAGE_CODE_SEND_FIRST_LOG);
            }
        }
    }
}
