/*
 * Builds the body of an internal-stage log. createLogBody records the current stage code, the
 * previous stage and a comment, adds whichever optional request and error fields were set, and
 * merges them into the logBody inherited from NXPLog. The previous stage lives in the companion
 * object, so every instance shares it.
 */
package com.callalin.datasdk.log

import com.callalin.datasdk.util.NXDLogger

class NXPInternalStageLog @JvmOverloads constructor(
    isExternalLog: Boolean = true,
    logType: String = NXPNXLogType.InternalStage.logType,
    summaryType: Int = 2
) : NXPLog(isExternalLog, logType, summaryType) {

    var stageCode: Int = 0 // Current internal stage
    var comment: String = ""
    var elapsedTime: String? = null

    var requestCount: Int = 0
    var requestTime: String? = null
    var error: String? = null
    var errorCode: Int = 0

    /**
     * Description: Method to set log body for InternalStage
     * \if KOREAN
     * @brief       내부스테이지로그 log body 를 설정하는 method
     * \endif
     */
    override fun createLogBody(): Boolean {
        NXDLogger.i("setLogBody in $logType")

        // Mandatory elements
        val dicInternalStage = mutableMapOf<String, Any>(
            Pair(KEY_INTERNAL_STAGE_CODE, stageCode),
            Pair(KEY_INTERNAL_STAGE_PREV_CODE, internalPrevStage),
            Pair(KEY_INTERNAL_STAGE_COMMENT, comment)
        )
        // A zero request count and a zero error code are left out of the body rather than sent as
        // 0.
        if (requestCount != 0) {
            dicInternalStage[KEY_INTERNAL_STAGE_REQUEST_COUNT] = requestCount
        }
        
        // Conditional elements
        requestTime?.let {
            dicInternalStage[KEY_INTERNAL_STAGE_REQUEST_TIME] = it
        }
        elapsedTime?.let {
            dicInternalStage[KEY_INTERNAL_STAGE_ELAPSED_TIME] = it
        }
        error?.let {
            dicInternalStage[KEY_INTERNAL_STAGE_ERROR] = it
        }
        if (errorCode != 0) {
            dicInternalStage[KEY_INTERNAL_STAGE_ERROR_CODE] = errorCode
        }

        // This runs only after the map above has captured the old value, so this log carries the
        // earlier stage and the next log carries this one.
        internalPrevStage = stageCode

        super.logBody.putAll(dicInternalStage)

        return true
    }

    companion object {
        // internal stage key
        private const val KEY_INTERNAL_STAGE_CODE = "datasdk_stage"
        private const val KEY_INTERNAL_STAGE_PREV_CODE = "datasdk_prevstage"
        private const val KEY_INTERNAL_STAGE_COMMENT = "datasdk_comment"
        private const val KEY_INTERNAL_STAGE_REQUEST_TIME = "datasdk_requesttime"
        private const val KEY_INTERNAL_STAGE_ELAPSED_TIME = "datasdk_elapsedtime"
        private const val KEY_INTERNAL_STAGE_ERROR = "datasdk_errormessage"
        private const val KEY_INTERNAL_STAGE_ERROR_CODE = "datasdk_errorcode"
        private const val KEY_INTERNAL_STAGE_REQUEST_COUNT = "datasdk_requestcount"
        
        /**
         * It starts at -3, so the first stage log built in the process reports -3. After a log
         * with stage 5 is built, the next one reports 5.
         */
        private var internalPrevStage: Int = -3 // Previous stage
    }
}
