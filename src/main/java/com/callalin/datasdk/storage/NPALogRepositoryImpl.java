/*
 * Keeps SDK logs split between files on disk, which hold each log's contents, and database rows
 * that point at those files and carry a log key's time difference, time-sync flag and country
 * name. Callers obtain a key from createLogKey before insertLog, which writes the file, hands the
 * log to delivery and records the row. The reading methods fetch rows and then fill each model
 * from its file. Removal records summary info, queues file deletion and deletes the rows. One
 * shared instance is created by initialize, and most database failures stop the log scheduler,
 * report the exception and return a fallback value.
 */
package com.callalin.datasdk.storage;

import com.callalin.datasdk.core.NPAExecutorService;
import com.callalin.datasdk.core.NPALogFileInteractor;
import com.callalin.datasdk.core.NPALogInfo;
import com.callalin.datasdk.core.NPALogManager;
import com.callalin.datasdk.core.NPATimeManager;
import com.callalin.datasdk.delivery.NXDDeliveryManager;
import com.callalin.datasdk.exception.NXDDatabaseException;
import com.callalin.datasdk.exception.NXDExceptionManager;
import com.callalin.datasdk.feature.offline.NPAOfflineInfo;
import com.callalin.datasdk.log.NXPLog;
import com.callalin.datasdk.storage.mapper.NPALogMapper;
import com.callalin.datasdk.util.NXDFileManager;
import com.callalin.datasdk.util.NXDLogger;
import com.callalin.datasdk.util.NXDStringUtil;

import java.util.List;
import java.util.Map;

public class NPALogRepositoryImpl implements NPALogRepository {

    /**
     * The offline limit is 50 * 1024 * 1024 = 52,428,800, while the online default is 1000; which
     * one applies is chosen in the constructor.
     */
    private static final int STORAGE_LIMIT_SIZE_OFFLINE_MODE = 50 * 1024 * 1024;
    private static final int STORAGE_LIMIT_SIZE_ONLINE_MODE = 1000;
    /**
     * Starts at the online value and can be raised by the constructor or overwritten by
     * setStorageLimitSize.
     */
    private int storageLimitSize = STORAGE_LIMIT_SIZE_ONLINE_MODE;
    private NPADatabase database;
    /**
     * Volatile so that the double-checked locking in initialize publishes a fully constructed
     * instance to other threads.
     */
    private static volatile NPALogRepository INSTANCE;

    public NPALogRepositoryImpl(NPADatabase database) {
        this.database = database;
        // Offline mode is read once here, so turning it on or off later does not change the limit
        // of an existing instance.
        if (NPAOfflineInfo.getInstance().isOfflineModeOn()) {
            storageLimitSize = STORAGE_LIMIT_SIZE_OFFLINE_MODE;
        }
    }

    /**
     * Returns null until initialize has run.
     */
    public static NPALogRepository getInstance() {
        return INSTANCE;
    }

    /**
     * Only the first call creates the instance, and later calls ignore their database argument.
     * The outer null check skips locking once the instance exists; the inner one stops two threads
     * that both passed it from creating two instances.
     */
    public static void initialize(NPADatabase database) {
        if (INSTANCE == null) {
            synchronized (NPALogRepositoryImpl.class) {
                if (INSTANCE == null) {
                    INSTANCE = new NPALogRepositoryImpl(database);
                }
            }
        }
    }

    /**
     * Escape single quotes so a value can be placed inside a quoted SQL literal
     */
    private static String escapeSqlString(String value) {
        // Doubling each quote keeps it literal inside '...', so O'Neil becomes O''Neil; null is
        // returned unchanged.
        return value == null ? null : value.replace("'", "''");
    }

    /**
     * Generate one log key and return key
     */
    @Override
    public long createLogKey() {
        try {
            // Inserts a placeholder row with time_diff 0 and then reads back the newest key; the
            // real time values can be set later through updateTimeDiffAndTimeSync.
            String query = NXDStringUtil.formatWithUSLocale("INSERT INTO log_common_info (time_diff) VALUES ( %d );", (long) 0);
            database.executeSqlQuery(query);
            return database.getLatestLogKey();
        } catch (NXDDatabaseException e) {
            NXDExceptionManager.INSTANCE.writeUncaughtException(e);
            return -1;
        }
    }

    /**
     * Input log model and save log
     */
    @Override
    public boolean insertLog(long logKey, NXPLog nxLog) {
        // The log's own creation time, not the current clock, is used for the file name, the
        // delivery and the row.
        long currentTime = nxLog.getCreateLogTime();
        String logName = NXDFileManager.getInstance().createNxLogFileName(nxLog.getSequenceNo(), nxLog.getSessionId(), currentTime);

        // The file is written first and synchronously on the input disk executor; if that fails,
        // nothing is delivered or recorded, so no row is created for a file that was not written.
        if (!NPALogFileInteractor.INSTANCE.writeLogFileInSync(NPAExecutorService.getInstance().getInputDiskIoExecutorService(),
                logName,
                nxLog)) {
            NXDLogger.e("enqueue core log fail! Database insert isn't");
            return false;
        }

        // A row is written only for a positive key and a non-empty log type; otherwise the written
        // file stays on disk without a row and false is returned.
        if (logKey > 0 && nxLog.getLogType() != null && !nxLog.getLogType().isEmpty()) {
            // Time diff, sync flag and country are read once and passed to both delivery and the
            // row so that the two agree.
            long timeDiff = NPATimeManager.getInstance().getTimeDiff();
            boolean timeSync = NPATimeManager.getInstance().isTimeSync();
            String countryName = NPALogInfo.getInstance().getCountryName();
            NXDDeliveryManager.INSTANCE.deliveryNXLog(currentTime, nxLog, timeSync, timeDiff, countryName);
            return database.insertLog(logName,
                    logKey,
                    currentTime,
                    nxLog.getLogType(),
                    nxLog.isExternalLog(),
                    timeDiff,
                    timeSync,
                    countryName);
        }

        return false;
    }

    @Override
    public boolean insertSummaryInfo(String logType, int summaryFieldType) {
        try {
            // The log type is placed inside quotes in the SQL text, so it goes through
            // escapeSqlString; the int field needs no quoting.
            String fieldTypeQuery = NXDStringUtil.formatWithUSLocale("INSERT INTO summary_info ( log_type, summary_type ) VALUES ( '%s', %d )",
                    escapeSqlString(logType), summaryFieldType);
            database.executeSqlQuery(fieldTypeQuery);
        } catch (NXDDatabaseException e) {
            // Stops the scheduler before reporting, as the other failure paths below do, and the
            // caller sees false.
            NPALogManager.getInstance().stopScheduler(-1);
            NXDExceptionManager.INSTANCE.writeUncaughtException(e);
            return false;
        }
        return true;
    }

    /**
     * Goes straight to the database with no failure handling of its own.
     */
    @Override
    public Map<String, Object> popSummaryInfo() {
        // Common Summary Log Information
        return database.popSummaryInfo();
    }

    /**
     * Update the timeDiff and timeSync values of the log key in the log_common_info table.
     */
    @Override
    public void updateTimeDiffAndTimeSync(long timeDiff, boolean timeSync, long logKey) {
        try {
            // The boolean is written as 1 or 0 because the column takes an integer.
            String query = NXDStringUtil.formatWithUSLocale("UPDATE log_common_info SET time_diff = %d, time_sync = %d  WHERE log_key = %d;",
                    timeDiff, (timeSync ? 1 : 0), logKey);
            database.executeSqlQuery(query);
        } catch (NXDDatabaseException e) {
            NPALogManager.getInstance().stopScheduler(-1);
            NXDExceptionManager.INSTANCE.writeUncaughtException(e);
        }
    }

    /**
     * Update the country name of the log key in the log_common_info table.
     */
    @Override
    public void updateCountryName(String countryName, long logKey) {
        try {
            String query = NXDStringUtil.formatWithUSLocale("UPDATE log_common_info SET country_name = '%s'  WHERE log_key = %d;",
                    escapeSqlString(countryName), logKey);
            database.executeSqlQuery(query);
        } catch (NXDDatabaseException e) {
            NPALogManager.getInstance().stopScheduler(-1);
            NXDExceptionManager.INSTANCE.writeUncaughtException(e);
        }
    }

    /**
     * Query records as many as limit and return a List
     */
    @Override
    public List<NPALogModel> getLogInfo(int limit) {
        try {
            // Returns null on failure, and unlike the overload below it does not load the file
            // contents.
            return database.getLogInfo(limit);
        } catch (NXDDatabaseException e) {
            NPALogManager.getInstance().stopScheduler(-1);
            NXDExceptionManager.INSTANCE.writeUncaughtException(e);
            return null;
        }
    }

    @Override
    public List<NPALogModel> getLogInfo(long logKey, int limit) {
        List<NPALogModel> logModels = null;
        try {
            logModels = database.getLogInfo(logKey, limit);
        } catch (NXDDatabaseException e) {
            NPALogManager.getInstance().stopScheduler(-1);
            NXDExceptionManager.INSTANCE.writeUncaughtException(e);
        }
        // A failed query leaves logModels null, which getLogModels passes through unchanged.
        return getLogModels(logModels);
    }

    /**
     * Fills each model in place with its file's contents, read synchronously on the output disk
     * executor, then adds the row's time-sync flag, current time and country to those contents.
     * When a read returns null, that model's contents become null and it stays in the list.
     */
    private List<NPALogModel> getLogModels(List<NPALogModel> logModels) {
        if (logModels != null) {
            for (NPALogModel logModel : logModels) {
                Map<String, Object> logContents = NPALogFileInteractor.INSTANCE.readLogFileInSync(NPAExecutorService.getInstance().getOutputDiskIoExecutorService(),
                        logModel.getLogFileName());

                if (logContents != null) {
                    NPALogMapper.INSTANCE.mapTimeSyncAndCurrentTime(logContents, logModel.isTimeSync(), logModel.getCurrentTime());
                    NPALogMapper.INSTANCE.mapToCountryName(logContents, logModel.getCountryName());
                }

                logModel.setLogContents(logContents);
            }
        }
        return logModels;
    }

    /**
     * Retrieve records up to limit from the database and remove them together with their log files.
     */
    @Override
    public int removeLogInfo(int limit, int policy) {
        int count = 0;
        List<NPALogModel> logModels = null;
        try {
            // Fetches the same rows as getLogInfo(limit), without reading their files, and removes
            // them under the given policy; a failed query gives 0.
            logModels = database.getLogInfo(limit);
        } catch (NXDDatabaseException e) {
            NPALogManager.getInstance().stopScheduler(-1);
            NXDExceptionManager.INSTANCE.writeUncaughtException(e);
        }

        if (logModels != null) {
            count = removeLogInfo(logModels, policy);
        }
        return count;
    }


    @Override
    public List<NPALogModel> getLatestLogInfo(int limit) {
        List<NPALogModel> logModels = null;
        try {
            // As with getLogInfo(logKey, limit), the rows get their file contents before they are
            // returned.
            logModels = database.getLatestLogInfo(limit);
        } catch (NXDDatabaseException e) {
            NPALogManager.getInstance().stopScheduler(-1);
            NXDExceptionManager.INSTANCE.writeUncaughtException(e);
        }
        return getLogModels(logModels);
    }

    @Override
    public int removeLogInfo(List<NPALogModel> logModels, int policy) {
        int deletedCount = 0;
        if (logModels != null) {
            try {
                // Summary rows are recorded from the models first, then file deletion is queued
                // and the rows are deleted. An exception here skips the later steps and returns 0.
                // File deletion is not awaited, so files may still exist when the count returns.
                database.insertBulkSummaryInfo(logModels, policy);
                NPALogFileInteractor.INSTANCE.deleteLogFileInAsync(
                        NPAExecutorService.getInstance().getOutputDiskIoExecutorService(),
                        NPALogMapper.INSTANCE.mapToLogFileName(logModels));
                deletedCount = database.deleteLog(NPALogMapper.INSTANCE.mapToLogId(logModels));
            } catch (NXDDatabaseException e) {
                NPALogManager.getInstance().stopScheduler(-1);
                NXDExceptionManager.INSTANCE.writeUncaughtException(e);
            }
        }
        return deletedCount;
    }

    /**
     * Remove the log records whose log key no longer exists, together with their log files.
     */
    @Override
    public int removeLogNotExistLogKey() {
        int count = 0;
        List<NPALogModel> logModels = null;
        try {
            // Finds rows whose log key no longer exists, for instance after deleteLogKey removed
            // it, and passes them to removeLogInfo with policy 4.
            logModels = database.getLogNotExistLogKey();
        } catch (NXDDatabaseException e) {
            NPALogManager.getInstance().stopScheduler(-1);
            NXDExceptionManager.INSTANCE.writeUncaughtException(e);
        }

        if (logModels != null) {
            count = removeLogInfo(logModels, 4);
        }
        return count;
    }

    /**
     * Delete one key from the Database and return whether exactly one row was deleted
     */
    @Override
    public boolean deleteLogKey(long logKey) {
        int ret = 0;
        try {
            //Delete Key
            String queryWhere = NXDStringUtil.formatWithUSLocale("log_key = %d", logKey);
            ret = database.deleteSqlQuery("log_common_info", queryWhere);
        } catch (NXDDatabaseException e) {
            NPALogManager.getInstance().stopScheduler(-1);
            NXDExceptionManager.INSTANCE.writeUncaughtException(e);
            return false;
        }

        // Zero deleted rows, because the key is absent, and more than one deleted row both give
        // false.
        return ret == 1;
    }

    /**
     * Insert a log key with its timeDiff, timeSync and country name
     */
    @Override
    public boolean insertLogKeyWithInfo(long logKey, long timeDiff, boolean timeSync, String countryName) {
        try {
            // Used when the key is already known, unlike createLogKey, which reads the key back
            // after an insert.
            database.insertLogKeyWithInfo(logKey, timeDiff, timeSync, countryName);
        } catch (NXDDatabaseException e) {
            NPALogManager.getInstance().stopScheduler(-1);
            NXDExceptionManager.INSTANCE.writeUncaughtException(e);
            return false;
        }
        return true;
    }

    /**
     * Vacuum the database to free disk space
     */
    @Override
    public void vacuumDatabase() {
        try {
            // A failure stops the scheduler and is otherwise swallowed, so the caller gets no
            // result to check.
            database.vacuumDatabase();
        } catch (NXDDatabaseException e) {
            NPALogManager.getInstance().stopScheduler(-1);
            NXDExceptionManager.INSTANCE.writeUncaughtException(e);
        }
    }

    /**
     * Get the oldest log key of the Database
     */
    @Override
    public long getOldestLogKey() {
        // A failure returns 0, the initial value.
        long oldestLogKey = 0;
        try {
            oldestLogKey = database.getOldestLogKey();
        } catch (NXDDatabaseException e) {
            NPALogManager.getInstance().stopScheduler(-1);
            NXDExceptionManager.INSTANCE.writeUncaughtException(e);
        }
        return oldestLogKey;
    }

    /**
     * Get the logKey key that is not itself
     */
    @Override
    public long getExistLogKeyExceptFor(long currentLogKey) {
        // A failure returns 0, the initial value.
        long key = 0;
        try {
            key = database.getExistLogKeyExceptFor(currentLogKey);
        } catch (NXDDatabaseException e) {
            NPALogManager.getInstance().stopScheduler(-1);
            NXDExceptionManager.INSTANCE.writeUncaughtException(e);
        }
        return key;
    }

    @Override
    public int getLogCount() {
        // A failure returns 0, the same as a count of no logs.
        int logCount = 0;
        try {
            logCount = database.getLogCount();
        } catch (NXDDatabaseException e) {
            NPALogManager.getInstance().stopScheduler(-1);
            NXDExceptionManager.INSTANCE.writeUncaughtException(e);
        }
        return logCount;
    }

    /**
     * Get the storage limit size
     */
    @Override
    public int getStorageLimitSize() {
        return storageLimitSize;
    }

    @Override
    public void setStorageLimitSize(int storageLimitSize) {
        // Replaces the mode-based value chosen in the constructor, without any range check.
        this.storageLimitSize = storageLimitSize;
    }

    /**
     * Return the previous summary begin time and set the summary begin time to the current time
     */
    @Override
    public NPASummaryTimeModel fetchAndUpdateSummaryTime() {
        try {
            // A stored begin time of 0 is treated as none yet, so a row is inserted; otherwise the
            // row with ROWID 1 is updated. With a stored 1000 and a current time of 5000, the
            // model is (1000, 5000) and 5000 is stored. On the first call the model is (0, now).
            long logSummaryBeginTime = database.getSummaryBeginTime();
            long currentTimeMillis = NPATimeManager.getInstance().getFixedCurrentTime();

            if (logSummaryBeginTime == 0) {
                database.executeSqlQuery(NXDStringUtil.formatWithUSLocale("INSERT INTO summary_sub_info ( summary_begin_time ) VALUES ( %d )",
                        currentTimeMillis));
            } else {
                database.executeSqlQuery(NXDStringUtil.formatWithUSLocale("UPDATE summary_sub_info SET summary_begin_time = %d WHERE ROWID = 1",
                        currentTimeMillis));
            }
            return new NPASummaryTimeModel(logSummaryBeginTime, currentTimeMillis);
        } catch (NXDDatabaseException e) {
            NPALogManager.getInstance().stopScheduler(-1);
            NXDExceptionManager.INSTANCE.writeUncaughtException(e);
        }
        // Reached only after a database failure, so callers get null instead of a model.
        return null;
    }
}
