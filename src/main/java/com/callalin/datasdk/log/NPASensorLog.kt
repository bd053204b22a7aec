package com.callalin.datasdk.log

import com.callalin.datasdk.feature.sensorevent.NPASensorInfo

/**
 * The orientation samples collected since the last sensor log, or the reason none could be taken.
 */
class NPASensorLog : NXPLog(true, NPASensorInfo.KEY_DEVICE_SENSOR_TYPE, 2) {
    private var errorMessage: String? = null

    fun setErrorMessage(errorMessage: String) {
        this.errorMessage = errorMessage
    }

    override fun createLogBody(): Boolean {
        val events = ArrayList(NPASensorInfo.getInstance().orientationSensorQueue.map { it.valueToString })
        if (events.isEmpty() && errorMessage == null) return false
        logBody[NPASensorInfo.KEY_ORIENTATION_SENSOR_EVENT_HEADER] = NPASensorInfo.VALUE_ORIENTATION_SENSOR_EVENT_HEADER
        logBody[NPASensorInfo.KEY_ORIENTATION_SENSOR_EVENT_ARRAY] = events
        errorMessage?.let { logBody[NPASensorInfo.KEY_DEVICE_SENSOR_ERROR_MESSAGE] = it }
        return true
    }
}
