package com.callalin.datasdk.log

import com.callalin.datasdk.feature.systemsnapshot.NPASystemInfo

/**
 * The device's memory, storage and network state, with the caller's extra data.
 */
class NPASystemSnapshotLog(private val extraData: Any?) : NXPLog(true, NXPNXLogType.SystemSnapshot.logType, 2) {

    override fun createLogBody(): Boolean {
        logBody.putAll(NPASystemInfo.getInstance().systemSnapshot)
        extraData?.let { logBody["extradata"] = it }
        return true
    }
}
