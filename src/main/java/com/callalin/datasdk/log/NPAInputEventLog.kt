package com.callalin.datasdk.log

import com.callalin.datasdk.feature.inputevent.NPADisplayEventInfo

/**
 * The touches recorded since the last input event log.
 */
class NPAInputEventLog : NXPLog(true, NXPNXLogType.InputEvent.logType, 2) {

    override fun createLogBody(): Boolean {
        val events = NPADisplayEventInfo.getInstance().pollTouchEvents()
        if (events.isEmpty()) return false
        logBody[NPADisplayEventInfo.KEY_INPUT_EVENT_HEADER] = NPADisplayEventInfo.VALUE_INPUT_EVENT_HEADER
        logBody[NPADisplayEventInfo.KEY_INPUT_EVENT_ARRAY] = events
        return true
    }
}
