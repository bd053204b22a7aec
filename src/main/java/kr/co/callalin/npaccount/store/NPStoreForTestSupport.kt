package kr.co.callalin.npaccount.store

import android.app.Activity

/**
 * Debug step-through: with an activity set, each order state asks on it whether to continue.
 */
interface NPStoreForTestSupport {
    fun setActivityForDebug(activity: Activity?)
}
