/*
 * Turns an NXDErrorUtil outcome into an NXDAnalyticsResult and hands it to an optional caller
 * callback. callbackHandler decides success by comparing the code with SUCCESS.
 * createAnalyticsResult fills in the error code and text only for failures, and getErrorText maps
 * each listed failure code to a fixed message.
 */
package com.callalin.datasdk.core

import com.callalin.datasdk.NXDAnalyticsResult
import com.callalin.datasdk.util.NXDErrorUtil

object NXDCallbackManager {
    fun interface Callback {
        fun onResult(analyticsResult: NXDAnalyticsResult)
    }

    fun callbackHandler(callback: Callback?, errorCode: NXDErrorUtil) {
        // With no callback there is nothing to report, so no result object is built.
        if (callback == null) return
        callback.onResult(createAnalyticsResult(errorCode == NXDErrorUtil.SUCCESS, errorCode))
    }

    fun createAnalyticsResult(success: Boolean, errorCode: NXDErrorUtil):NXDAnalyticsResult{
        val analyticsResult = NXDAnalyticsResult()
        analyticsResult.success = success
        // On success, errorCode and errorText keep whatever defaults NXDAnalyticsResult gives
        // them.
        if (!success){
            analyticsResult.errorCode = errorCode.code
            analyticsResult.errorText = getErrorText(errorCode)
        }
        return analyticsResult
    }

    private fun getErrorText(errorCode: NXDErrorUtil):String =
        when (errorCode) {
            NXDErrorUtil.NXLOG_NOT_INITIALIZE -> "NXLog initialization process not completed."
            NXDErrorUtil.NXLOG_INVALID_PARAMETER -> "Parameter is invalid"
            NXDErrorUtil.NXLOG_INVALID_PARAMETER_KEY_TYPE -> "Parameter key or type is null or empty."
            NXDErrorUtil.NXLOG_INVALID_PARAMETER_VALUE_INFO -> "Parameter value or info is null or empty."
            NXDErrorUtil.NXLOG_INVALID_PARAMETER_CONVERT_TO_MAP -> "Parameter info failed to convert string to map."
            NXDErrorUtil.NXLOG_INVALID_PARAMETER_DEV_LOG -> "Dev log level is OFF or lower than Setting Level."
            NXDErrorUtil.NXLOG_INVALID_PARAMETER_DEV_MESSAGE -> "Developed Message is null or empty."
            NXDErrorUtil.NXLOG_INVALID_PARAMETER_STAGE_CODE -> "Log Code is invalid."
            NXDErrorUtil.NXLOG_INVALID_PARAMETER_CUSTOM_TYPE -> "Type is not defined."
            NXDErrorUtil.NXLOG_DB_ENQUEUE_FAILED -> "The task of enqueuing logs to the database has failed."
            NXDErrorUtil.NXLOG_USER_NOT_LOGIN -> "User is not logged in."
            NXDErrorUtil.NXLOG_META_OFF_SEND_LOG -> "Meta of send log is off."
            NXDErrorUtil.UNKNOWN_ERROR -> "Unknown Error"
            else -> ""
        }
}
