package com.callalin.datasdk.log

import com.callalin.datasdk.util.NXDErrorUtil

/**
 * A stage of the game's system, with an optional event text.
 */
class NPAStageLog(private val systemStage: Int, private val stageEvent: String?) : NXPLog(true, "NXLog_Stage", 2) {

    override fun createLogBody(): Boolean {
        if (systemStage <= 0) {
            toyErrorCode = NXDErrorUtil.NXLOG_INVALID_PARAMETER_STAGE_CODE
            return false
        }
        logBody["stagecode"] = systemStage
        stageEvent?.let { logBody["stageevent"] = it }
        return true
    }
}
