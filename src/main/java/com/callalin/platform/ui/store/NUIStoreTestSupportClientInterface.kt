/*
 * Declares suspend hooks that clear transactions and simulate an out-of-app payment, reporting
 * success as a Boolean.
 */
package com.callalin.platform.ui.store

import android.app.Activity
import android.content.Context

interface NUIStoreTestSupportClientInterface {
    suspend fun clearTransactions(context: Context)
    suspend fun simulateOutOfAppPayment(activity: Activity, productId: String, isPromotion: Boolean): Boolean
}
