package com.callalin.datasdk.log

import com.callalin.datasdk.util.DataSDKVersion

/**
 * The first log of each start. customConfig is the game's analytics custom config, if any.
 */
class NPAInitializeLog : NXPLog(true, NXPNXLogType.Initialize.logType, 2) {
    var customConfig: Map<String, Any?>? = null

    override fun createLogBody(): Boolean {
        logBody["datasdkversion"] = DataSDKVersion.VERSION
        logBody["datasdkbuildnumber"] = DataSDKVersion.BUILD_NUMBER
        customConfig?.let { logBody["customconfig"] = it }
        return true
    }
}
