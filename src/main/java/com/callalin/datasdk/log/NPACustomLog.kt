package com.callalin.datasdk.log

import com.callalin.datasdk.util.NXDConvertUtil
import com.callalin.datasdk.util.NXDErrorUtil

/**
 * A log of the game's own type; its data must be a JSON object, which becomes the body.
 */
open class NPACustomLog(logType: String?, private val data: String?) : NXPLog(true, logType, 2) {

    override fun createLogBody(): Boolean {
        if (logType.isNullOrEmpty()) {
            toyErrorCode = NXDErrorUtil.NXLOG_INVALID_PARAMETER_KEY_TYPE
            return false
        }
        val dataMap = if (data.isNullOrEmpty()) null else NXDConvertUtil.fromJson(data)
        if (dataMap.isNullOrEmpty()) {
            toyErrorCode = if (data.isNullOrEmpty()) NXDErrorUtil.NXLOG_INVALID_PARAMETER_VALUE_INFO
            else NXDErrorUtil.NXLOG_INVALID_PARAMETER_CONVERT_TO_MAP
            return false
        }
        logBody.putAll(dataMap)
        return true
    }
}
