/*
 * Sends analytics events to Firebase Analytics under a per-event key looked up from the event
 * title, converting the parameter map into a Bundle. trackingEvent resolves the key and hands
 * PURCHASE events to trackingPurchase, which logs only when both value and currency are present.
 */
package com.callalin.platform.ui.analytics.eventkeys.providers.firebaseanalytics

import android.content.Context
import android.os.Bundle
import com.google.firebase.analytics.FirebaseAnalytics
import com.callalin.core_ktx.core.log.ToyLog
import com.callalin.platform.ui.analytics.eventkeys.core.NUIEventKeysKeyLoader
import com.callalin.platform.ui.analytics.eventkeys.providers.NUIEventKeysProvider

internal object NUIEventKeysFirebaseAnalytics: NUIEventKeysProvider() {
    /**
     * An empty ID is ignored and no call is made, so Firebase keeps whatever user ID it already
     * had.
     */
    override fun setUserID(applicationContext: Context, userID: String) {
        if (userID.isNotEmpty()) {
            FirebaseAnalytics.getInstance(applicationContext).setUserId(userID)
        }
    }

    override fun trackingEvent(applicationContext: Context, eventTitle: String, parameters: Map<String, Any>) {
        // A null or blank key lookup falls through to the failure log at the end; only the
        // PURCHASE title is routed to the purchase path.
        NUIEventKeysKeyLoader.getEventKey(eventTitle, "fAKey")?.let {
            if(!it.isBlank()) {
                when (eventTitle) {
                    "PURCHASE" -> {
                        trackingPurchase(applicationContext, it, parameters)
                        return
                    }
                }

                // Empty parameters log the event with a null bundle. Values of any type other than
                // String, Int, Double, Float, Long or Boolean are dropped, and a Float such as
                // 1.5f is stored as the double 1.5.
                val bundle = if (parameters.isEmpty()) null else Bundle().apply {
                    parameters.forEach {
                        (key, value) -> when (value) {
                            is String -> putString(key, value)
                            is Int -> putInt(key, value)
                            is Double, is Float -> putDouble(key, (value as Number).toDouble())
                            is Long -> putLong(key, value)
                            is Boolean -> putBoolean(key, value)
                        }
                    }
                }

                ToyLog.dd("[FirebaseAnalytics] tracking event - eventKey : $it, parameters :\n$parameters")
                FirebaseAnalytics.getInstance(applicationContext).logEvent(it, bundle)
                return
            }
        }

        ToyLog.dd("[FirebaseAnalytics] trackingEvent failed : eventKey is empty.")
    }

    override fun trackingPurchase(applicationContext: Context, eventKey: String, parameters: Map<String, Any>) {
        // Without both keys nothing is logged, and unlike trackingEvent no failure message is
        // written.
        if(parameters.containsKey("value") && parameters.containsKey("currency")) {
            val bundle = Bundle().apply {
                // The value entry is always stored as a double via getDoublePurchaseValue; all
                // other entries follow the same type mapping as trackingEvent.
                parameters.forEach {
                    (key, value) -> when (key) {
                        "value" -> putDouble(key, getDoublePurchaseValue(value))
                        else -> when(value) {
                            is String -> putString(key, value)
                            is Int -> putInt(key, value)
                            is Double, is Float -> putDouble(key, (value as Number).toDouble())
                            is Long -> putLong(key, value)
                            is Boolean -> putBoolean(key, value)
                        }
                    }
                }
            }

            ToyLog.dd("[FirebaseAnalytics] tracking purchase - eventKey : $eventKey, parameters :\n$parameters")
            FirebaseAnalytics.getInstance(applicationContext).logEvent(eventKey, bundle)
        }
    }

}
