package com.callalin.platform.ui.analytics.eventkeys.providers

import android.content.Context
import android.content.Intent
import com.callalin.platform.ui.analytics.eventkeys.model.NUIAdjustAdRevenue

/**
 * A marketing tool that NUIEventKeys hands its events to. A tool takes what it supports; the rest
 * does nothing.
 */
abstract class NUIEventKeysProvider {
    open fun initializeEventKeys(applicationContext: Context) {}

    abstract fun trackingEvent(applicationContext: Context, eventTitle: String, parameters: Map<String, Any>)

    /** A purchase event under the tool's key; parameters carry "value" and "currency". */
    abstract fun trackingPurchase(applicationContext: Context, eventKey: String, parameters: Map<String, Any>)

    open fun setUserID(applicationContext: Context, userID: String) {}

    open fun deepLink(applicationContext: Context, intent: Intent?) {}

    open fun trackAdRevenue(adRevenue: NUIAdjustAdRevenue) {}

    /** A purchase "value" as a number: a number as is, a numeric string parsed, else 0. */
    protected fun getDoublePurchaseValue(value: Any?): Double = when (value) {
        is Number -> value.toDouble()
        is String -> value.toDoubleOrNull() ?: 0.0
        else -> 0.0
    }
}
