package com.callalin.datasdk.storage;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.callalin.datasdk.exception.NXDDatabaseException;
import com.callalin.datasdk.exception.NXDExceptionManager;
import com.callalin.datasdk.internal.NXDInternalStageManager;
import com.callalin.datasdk.storage.mapper.NPALogMapper;
import com.callalin.datasdk.util.NXDLogger;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The SQLite store "nxlog". log_common_info holds one row per log key (one per SDK start) with the
 * time difference, time sync and country of that start. log_info holds one row per stored log; the
 * log itself is in the file the row names. summary_info collects (log type, summary type) pairs
 * until the next summary log, summary_sub_info the begin time of the current summary period.
 */
public class NPADatabase extends SQLiteOpenHelper {
    private static final String DATABASE_NAME = "nxlog";
    private static final int DATABASE_VERSION = 1;
    private static final String LOG_SELECT = "SELECT l.log_id, l.file_name, l.log_type, l.nxlog_flag, l.log_time + IFNULL(c.time_diff, 0), IFNULL(c.time_sync, 0), c.country_name"
            + " FROM log_info l LEFT JOIN log_common_info c ON l.log_key = c.log_key";

    private static NPADatabase instance;

    private NPADatabase(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    public static synchronized NPADatabase getInstance(Context context) {
        if (instance == null) {
            instance = new NPADatabase(context.getApplicationContext());
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE IF NOT EXISTS log_common_info (log_key INTEGER PRIMARY KEY AUTOINCREMENT, time_diff INTEGER DEFAULT 0, time_sync INTEGER DEFAULT 0, country_name TEXT)");
        db.execSQL("CREATE TABLE IF NOT EXISTS log_info (log_id INTEGER PRIMARY KEY AUTOINCREMENT, log_key INTEGER, file_name TEXT, log_time INTEGER, log_type TEXT, nxlog_flag INTEGER)");
        db.execSQL("CREATE TABLE IF NOT EXISTS summary_info (log_type TEXT, summary_type INTEGER)");
        db.execSQL("CREATE TABLE IF NOT EXISTS summary_sub_info (summary_begin_time INTEGER)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        onCreate(db);
        NXDInternalStageManager.INSTANCE.enqueueInternalStage(NXDInternalStageManager.INTERNAL_STAGE_CODE_UPGRADE_DATABASE);
    }

    @Override
    public void onOpen(SQLiteDatabase db) {
        NXDInternalStageManager.INSTANCE.enqueueInternalStage(NXDInternalStageManager.INTERNAL_STAGE_CODE_OPEN_DATABASE);
    }

    private NXDDatabaseException fail(Exception e) {
        NXDLogger.e("NPADatabase : " + e.getMessage());
        return NXDExceptionManager.INSTANCE.createDatabaseException(e);
    }

    public synchronized void executeSqlQuery(String query) throws NXDDatabaseException {
        try {
            getWritableDatabase().execSQL(query);
        } catch (Exception e) {
            throw fail(e);
        }
    }

    private long queryLong(String query, String... args) throws NXDDatabaseException {
        try (Cursor cursor = getReadableDatabase().rawQuery(query, args)) {
            return cursor.moveToFirst() ? cursor.getLong(0) : 0;
        } catch (Exception e) {
            throw fail(e);
        }
    }

    private List<NPALogModel> queryLogs(String query, String... args) throws NXDDatabaseException {
        List<NPALogModel> models = new ArrayList<>();
        try (Cursor cursor = getReadableDatabase().rawQuery(query, args)) {
            while (cursor.moveToNext()) {
                models.add(new NPALogModel(cursor.getLong(0), cursor.getString(1), cursor.getString(2), cursor.getInt(3),
                        cursor.getLong(4), cursor.getInt(5) == 1, cursor.getString(6)));
            }
        } catch (Exception e) {
            throw fail(e);
        }
        return models;
    }

    public long getLatestLogKey() throws NXDDatabaseException {
        return queryLong("SELECT MAX(log_key) FROM log_common_info");
    }

    public long getOldestLogKey() throws NXDDatabaseException {
        return queryLong("SELECT MIN(log_key) FROM log_common_info");
    }

    public long getExistLogKeyExceptFor(long currentLogKey) throws NXDDatabaseException {
        return queryLong("SELECT log_key FROM log_common_info WHERE log_key <> ? ORDER BY log_key LIMIT 1", String.valueOf(currentLogKey));
    }

    public int getLogCount() throws NXDDatabaseException {
        return (int) queryLong("SELECT COUNT(*) FROM log_info");
    }

    public long getSummaryBeginTime() throws NXDDatabaseException {
        return queryLong("SELECT summary_begin_time FROM summary_sub_info WHERE ROWID = 1");
    }

    /**
     * Adds the log row; the log key's row is added too when it is missing.
     */
    public synchronized boolean insertLog(String fileName, long logKey, long currentTime, String logType, boolean externalLog,
                                          long timeDiff, boolean timeSync, String countryName) {
        try {
            SQLiteDatabase db = getWritableDatabase();
            db.insertWithOnConflict("log_common_info", null, logKeyValues(logKey, timeDiff, timeSync, countryName), SQLiteDatabase.CONFLICT_IGNORE);
            ContentValues values = new ContentValues();
            values.put("log_key", logKey);
            values.put("file_name", fileName);
            values.put("log_time", currentTime);
            values.put("log_type", logType);
            values.put("nxlog_flag", externalLog ? 1 : 0);
            return db.insert("log_info", null, values) != -1;
        } catch (Exception e) {
            NXDExceptionManager.INSTANCE.writeUncaughtException(fail(e));
            return false;
        }
    }

    private ContentValues logKeyValues(long logKey, long timeDiff, boolean timeSync, String countryName) {
        ContentValues values = new ContentValues();
        values.put("log_key", logKey);
        values.put("time_diff", timeDiff);
        values.put("time_sync", timeSync ? 1 : 0);
        values.put("country_name", countryName);
        return values;
    }

    public synchronized void insertLogKeyWithInfo(long logKey, long timeDiff, boolean timeSync, String countryName) throws NXDDatabaseException {
        try {
            getWritableDatabase().insertOrThrow("log_common_info", null, logKeyValues(logKey, timeDiff, timeSync, countryName));
        } catch (Exception e) {
            throw fail(e);
        }
    }

    public List<NPALogModel> getLogInfo(int limit) throws NXDDatabaseException {
        return queryLogs(LOG_SELECT + " ORDER BY l.log_id LIMIT ?", String.valueOf(limit));
    }

    public List<NPALogModel> getLogInfo(long logKey, int limit) throws NXDDatabaseException {
        return queryLogs(LOG_SELECT + " WHERE l.log_key = ? ORDER BY l.log_id LIMIT ?", String.valueOf(logKey), String.valueOf(limit));
    }

    public List<NPALogModel> getLatestLogInfo(int limit) throws NXDDatabaseException {
        return queryLogs(LOG_SELECT + " ORDER BY l.log_id DESC LIMIT ?", String.valueOf(limit));
    }

    public List<NPALogModel> getLogNotExistLogKey() throws NXDDatabaseException {
        return queryLogs(LOG_SELECT + " WHERE c.log_key IS NULL");
    }

    /**
     * Reads and empties summary_info, counted per summary type and log type.
     */
    public synchronized Map<String, Object> popSummaryInfo() {
        List<NPASummaryModel> summaryModels = new ArrayList<>();
        try {
            SQLiteDatabase db = getWritableDatabase();
            try (Cursor cursor = db.rawQuery("SELECT log_type, summary_type FROM summary_info", null)) {
                while (cursor.moveToNext()) {
                    summaryModels.add(new NPASummaryModel(cursor.getString(0), cursor.getInt(1)));
                }
            }
            db.delete("summary_info", null, null);
        } catch (Exception e) {
            NXDExceptionManager.INSTANCE.writeUncaughtException(fail(e));
        }
        return NPALogMapper.INSTANCE.convertToSummaryInfo(summaryModels);
    }

    public synchronized void insertBulkSummaryInfo(List<NPALogModel> logModels, int policy) throws NXDDatabaseException {
        for (String values : NPADatabaseQueryUtil.INSTANCE.createBulkSummaryInsertQuery(logModels, policy)) {
            executeSqlQuery("INSERT INTO summary_info ( log_type, summary_type ) VALUES " + values);
        }
    }

    public synchronized int deleteLog(List<Long> logIds) throws NXDDatabaseException {
        if (logIds.isEmpty()) {
            return 0;
        }
        return deleteSqlQuery("log_info", "log_id IN (" + NPADatabaseQueryUtil.INSTANCE.createBulkLogIdsQuery(logIds) + ")");
    }

    public synchronized int deleteSqlQuery(String table, String where) throws NXDDatabaseException {
        try {
            return getWritableDatabase().delete(table, where, null);
        } catch (Exception e) {
            throw fail(e);
        }
    }

    public synchronized void vacuumDatabase() throws NXDDatabaseException {
        executeSqlQuery("VACUUM");
    }
}
