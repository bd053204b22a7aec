package com.callalin.datasdk.log

import com.callalin.datasdk.storage.NPASummaryTimeModel
import com.callalin.datasdk.util.NXDConvertUtil

/**
 * How many logs of each type were requested, failed, sent and deleted in the summary period.
 * It is itself left out of the counts.
 */
class NPASummaryLog(private val summaryInfo: Map<String, Any>, private val summaryTime: NPASummaryTimeModel) :
    NXPLog(false, NXPNXLogType.Summary.logType, 0) {

    override fun createLogBody(): Boolean {
        if (summaryInfo.isEmpty()) return false
        logBody.putAll(summaryInfo)
        logBody["summarybegintime"] = NXDConvertUtil.convertToTimeString(summaryTime.prevSummaryTime)
        logBody["summaryendtime"] = NXDConvertUtil.convertToTimeString(summaryTime.currentSummaryTime)
        return true
    }
}
