package com.callalin.datasdk.log

/**
 * A game error code with its message.
 */
class NPAErrorLog(private val errorCode: Int, private val message: String?) : NXPLog(true, "NXLog_Error", 2) {

    override fun createLogBody(): Boolean {
        logBody["errorcode"] = errorCode
        message?.let { logBody["errormessage"] = it }
        return true
    }
}
