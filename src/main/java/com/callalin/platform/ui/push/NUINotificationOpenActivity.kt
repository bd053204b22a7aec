/*
 * Hands each intent it receives, on creation or as a new intent, to NUINotificationActionProcessor
 * and then finishes at once.
 */
package com.callalin.platform.ui.push

import android.app.Activity
import android.content.Intent
import android.os.Bundle

class NUINotificationOpenActivity: Activity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        NUINotificationActionProcessor.processFromContext(this, intent)
        finish()
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        NUINotificationActionProcessor.processFromContext(this, intent)
        finish()
    }
}
