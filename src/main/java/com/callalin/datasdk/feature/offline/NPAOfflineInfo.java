/*
 * Holds a process-wide offline-mode flag and answers two questions for callers: whether the
 * network should be treated as unavailable, and whether local log storage is full. The network
 * state is consulted only while offline mode is on; otherwise it always reports the network as
 * available. The storage check compares free disk space and the total size of the log files
 * against the repository's storage limit, shrinking that limit and compacting the database along
 * the way.
 */
package com.callalin.datasdk.feature.offline;

import android.content.Context;

import com.callalin.datasdk.core.NPAContextManager;
import com.callalin.datasdk.feature.systemsnapshot.NPASystemInfo;
import com.callalin.datasdk.storage.NPALogRepository;
import com.callalin.datasdk.storage.NPALogRepositoryImpl;
import com.callalin.datasdk.util.NXDFileManager;

public class NPAOfflineInfo {
    private static NPAOfflineInfo INSTANCE;
    public static final String META_KEY_OFFLINE_MODE_ON = "com.callalin.platform.AnalyticsOfflineModeOn";
    private boolean offlineModeOn = false;

    public static NPAOfflineInfo getInstance(){
        if(INSTANCE == null){
            INSTANCE = new NPAOfflineInfo();
        }
        return INSTANCE;
    }

    public boolean isCurrentNetworkUnavailable(){
        if(offlineModeOn){
            return NPASystemInfo.getInstance().isCurrentNetworkUnavailable();
        }else {
            return false;
        }
    }

    public boolean isOfflineModeOn() {
        return offlineModeOn;
    }

    public boolean isOverMaxStorage() {
        Context context = NPAContextManager.getInstance().getContext();
        NPALogRepository logRepository = NPALogRepositoryImpl.getInstance();
        long freeSpace =  NPASystemInfo.getInstance().freeStorageForLimitSize();
        // Below 1 MiB (1024 * 1024 = 1,048,576 bytes) of free space, storage counts as full
        // whatever the file size is, after vacuuming the database.
        if( freeSpace < 1024 * 1024 ){
            logRepository.vacuumDatabase();
            return true;
        }
        // Lowers the stored limit to the current free space, so the file-size check below cannot
        // allow more than the disk still holds.
        if( freeSpace < logRepository.getStorageLimitSize()){
            logRepository.setStorageLimitSize((int)freeSpace);
        }
        NXDFileManager nwdFileManager = NXDFileManager.getInstance();
        if( nwdFileManager.loadTotalFileSize(context) < logRepository.getStorageLimitSize()){
            return false;
        }
        // At or over the limit, compacts the database and measures again; true only if the files
        // are still too large after compaction.
        logRepository.vacuumDatabase();
        return nwdFileManager.loadTotalFileSize(context) >= logRepository.getStorageLimitSize();
    }

    public void setOfflineModeOn(boolean offlineModeOn) {
        this.offlineModeOn = offlineModeOn;
    }
}
