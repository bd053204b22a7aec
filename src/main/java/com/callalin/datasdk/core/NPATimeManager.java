package com.callalin.datasdk.core;

import android.os.SystemClock;

/**
 *  this class manages values such as time.
 */
public enum NPATimeManager {

    INSTANCE
    ;

    public static NPATimeManager getInstance() {
        return INSTANCE;
    }

    // [static field]
    private static long bootTimestamp;      // recorded current-time[ms] in loading system. time scale is epoch time.
    private static long bootUpTimestamp;    // recorded current-time[ms] in loading system. time scale is boot-time.

    // [Constants]
    // Log send period
    public static final long TIME_SYNC_RECALL_PERIOD_MS = 3600000;       // 1hour = 1 * 60 * 60 * 1000
    public static final long CONFIG_PERIOD_MS = 86400000;                // 24hours
    public static final long INFO_USER_START_MS = 5000;                  // 5초
    public static final long INFO_USER_PERIOD_MS = 300000;               // 5분
    public static final long SENSOR_COLLECTION_PERIOD_MS = 300000;  // 5분
    public static final long SENSOR_EVENT_PERIOD_MS = 300000;  // 5분
    public static final long SYSTEM_SNAPSHOT_PERIOD_MS = 600000;  // 10분
    public static final long SUMMARY_PERIOD_MS = 180000;  // 3분
    public static final long USER_EVENT_PERIOD_MS = 10000;  // 10초

    private long backgroundStayTime;
    private long foregroundEnterUpTime;
    private long foregroundLeaveUpTime;
    private boolean timeSync = false;
    private boolean retryTimeSync = false;
    private long timeDiff = 0;

    /**
     * Wall clock minus time since boot gives the wall-clock time of boot. For example,
     * 1,000,000,000 - 60,000 = 999,940,000. It is computed once at class load, so later changes to
     * the device clock do not move timestamps.
     */
    private static void loadBootTime() {
        // epoch-time of device boot: current epoch-time minus elapsed boot-time
        bootTimestamp = System.currentTimeMillis() - android.os.SystemClock.elapsedRealtime();  // Other times go through bootTimestamp.
    }

    private static void loadBootUpTime() {
        bootUpTimestamp = android.os.SystemClock.elapsedRealtime();
    }

    // static block
    static {
        loadBootTime();
        loadBootUpTime();
    }

    // Get and Set
    public long getBackgroundStayTime() {
        if(foregroundLeaveUpTime != 0) {
            // A leave time of 0 counts as unset, and the last stored value is then kept. Otherwise
            // the result is enter minus leave: leave 10,000 and enter 25,000 give 15,000 ms.
            backgroundStayTime = foregroundEnterUpTime - foregroundLeaveUpTime;
        }

        return backgroundStayTime;
    }


    // This time manager is basically controlled by boot-up time which device is booting. epoch-time is calculated as plus bootTimestamp.
    public long getCurrentTimestamp() {
        // Advances with elapsedRealtime, which keeps counting through deep sleep and ignores
        // changes to the wall clock.
        return bootTimestamp + android.os.SystemClock.elapsedRealtime();
    }
    // Get elapsed time[ms] since this class was loaded.
    public long getCurrentUpTimestamp() {
        // bootUpTimestamp holds elapsedRealtime at class init, not 0. The result is therefore time
        // since this class loaded, not since boot.
        return android.os.SystemClock.elapsedRealtime() - bootUpTimestamp;
    }

    public long getFixedCurrentTime() {
        // timeDiff stays 0 until setTimeDiff() is called. Until then this equals
        // getCurrentTimestamp().
        return getCurrentTimestamp() + getTimeDiff();
    }

    public long getForegroundEnterUpTime() {
        return foregroundEnterUpTime;
    };

    public long getForegroundLeaveUpTime() {
        return foregroundLeaveUpTime;
    }

    public long getTimeDiff() {
        return timeDiff;
    }

    public boolean isRetryTimeSync() {
        return retryTimeSync;
    }

    public boolean isTimeSync() {
        return timeSync;
    }

    public void setBackgroundStayTime(long backgroundStayTime) {
        this.backgroundStayTime = backgroundStayTime;
    }

    public void setForegroundEnterUpTime(long foregroundEnterUpTime) {
        this.foregroundEnterUpTime = foregroundEnterUpTime;
    }

    public void setForegroundLeaveUpTime(long foregroundLeaveUpTime) {
        this.foregroundLeaveUpTime = foregroundLeaveUpTime;
    }

    public void setRetryTimeSync(boolean retryTimeSync) {
        this.retryTimeSync = retryTimeSync;
    }

    /**
     * time difference(ms) added to the current timestamp by getFixedCurrentTime().
     */
    public void setTimeDiff(long timeDiff) {
        this.timeDiff = timeDiff;
    }

    public void setTimeSync(boolean timeSync) {
        this.timeSync = timeSync;
    }
}
