/*
 * Forwards each NX log to one registered observer as a serialized string, after adding the
 * time-sync flag, the country name and a creation date shifted by the time offset. When no
 * observer is set, the log is dropped without being serialized.
 */
package com.callalin.datasdk.delivery

import com.callalin.datasdk.log.NXPLog
import com.callalin.datasdk.util.NXDConvertUtil
import com.callalin.datasdk.util.NXDLogger

object NXDDeliveryManager {
    private var observer: Observer? = null

    fun interface Observer {
        fun onDeliver(jsonString: String?)
    }

    fun setObserver(observer: Observer?) {
        this.observer = observer
    }

    fun deliveryNXLog(logTime:Long, log: NXPLog, timeSync:Boolean, timeDiff:Long, countryName:String?){
        // The field is read once into a local, so a concurrent setObserver(null) cannot null it
        // between the check and the call.
        val observer = observer
        if (observer != null) {
            try {
                // Works on a copy, so the caller's log map does not gain these keys.
                val logMap = log.log.toMutableMap()
                logMap["timesync"] = timeSync
                logMap["countryname"] = countryName

                // Example: logTime 1000 with timeDiff 250 is formatted as time 1250.
                val time = logTime + timeDiff
                val createdate = NXDConvertUtil.convertToTimeString(time)
                logMap["createdate"] = createdate
                observer.onDeliver(NXDConvertUtil.convertMapToString(logMap))
            } catch (e: Exception) {
                NXDLogger.e("Got an Error when nxlog serialize. stack : $e")
            }
        }
    }
}
