/*
 * Forwards analytics events to NXLog as JSON strings under a key looked up by event title.
 * PURCHASE and 1stPurchase go through trackingPurchase, which renames the price and currency
 * fields.
 */
package com.callalin.platform.ui.analytics.eventkeys.providers.nxlog

import android.content.Context
import com.callalin.core_ktx.core.log.ToyLog
import com.callalin.core_ktx.core.utils.NXPJsonUtil
import com.callalin.platform.stat.NXPNXLog
import com.callalin.platform.ui.analytics.eventkeys.core.NUIEventKeysKeyLoader
import com.callalin.platform.ui.analytics.eventkeys.providers.NUIEventKeysProvider

internal object NUIEventKeysNXLog: NUIEventKeysProvider() {
    override fun trackingEvent(applicationContext: Context, eventTitle: String, parameters: Map<String, Any>) {
        // A null or blank key sends nothing and writes no log.
        NUIEventKeysKeyLoader.getEventKey(eventTitle, "nxLogKey")?.let {
            if(!it.isBlank()) {
                when (eventTitle) {
                    "PURCHASE", "1stPurchase" -> {
                        trackingPurchase(applicationContext, it, parameters)
                        return
                    }
                }

                // Empty parameters are sent as a null payload.
                val jsonObject = if (parameters.isEmpty()) null else NXPJsonUtil.toJsonString(parameters)

                ToyLog.dd("[NXLog] tracking event - eventKey : $it, parameters :\n$parameters")
                NXPNXLog.sendNXLog(it, jsonObject)
            }
        }
    }

    override fun trackingPurchase(applicationContext: Context, eventKey: String, parameters: Map<String, Any>) {
        if(parameters.containsKey("value") && parameters.containsKey("currency")) {
            // Example: {value=1.99, currency=USD, item=gem} becomes {item=gem,
            // itemunitprice="1.99", currencycode=USD}, with the price turned into a string by
            // toString.
            val hashtable = parameters.toMutableMap()
                .apply {
                    this["itemunitprice"] = parameters["value"].toString()
                    // The cast holds because the key was checked above and the map's values are
                    // non-null.
                    this["currencycode"] = parameters["currency"] as Any

                    remove("value")
                    remove("currency")
                }

            ToyLog.dd("[NXLog] tracking purchase - eventKey : $eventKey, parameters :\n$hashtable")
            NXPNXLog.sendNXLog(eventKey, NXPJsonUtil.toJsonString(hashtable))
        }
    }

}
