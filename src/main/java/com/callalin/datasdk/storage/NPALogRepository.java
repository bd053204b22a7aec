package com.callalin.datasdk.storage;

import com.callalin.datasdk.log.NXPLog;

import java.util.List;
import java.util.Map;

public interface NPALogRepository {
    long createLogKey();

    boolean insertLog(long logKey, NXPLog nxLog);

    boolean insertSummaryInfo(String logType, int summaryFieldType);

    Map<String, Object> popSummaryInfo();

    void updateTimeDiffAndTimeSync(long timeDiff, boolean timeSync, long logKey);

    void updateCountryName(String countryName, long logKey);

    List<NPALogModel> getLogInfo(int limit);

    List<NPALogModel> getLogInfo(long logKey, int limit);

    int removeLogInfo(int limit, int policy);

    List<NPALogModel> getLatestLogInfo(int limit);

    int removeLogInfo(List<NPALogModel> logModels, int policy);

    int removeLogNotExistLogKey();

    boolean deleteLogKey(long logKey);

    boolean insertLogKeyWithInfo(long logKey, long timeDiff, boolean timeSync, String countryName);

    void vacuumDatabase();

    long getOldestLogKey();

    long getExistLogKeyExceptFor(long currentLogKey);

    int getLogCount();

    int getStorageLimitSize();

    void setStorageLimitSize(int storageLimitSize);

    NPASummaryTimeModel fetchAndUpdateSummaryTime();
}
