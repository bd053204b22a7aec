/*
 * Receives broadcasts and passes each one, with its context and intent unchanged, to a newly
 * created NUIUserActivityDetection, which does all the handling.
 */
package kr.co.callalin.npaccount.push

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import com.callalin.core_ktx.core.utils.ExcludeFromDocs
import com.callalin.platform.ui.push.NUIUserActivityDetection

@ExcludeFromDocs
class NPUserActivityReceiver : BroadcastReceiver() {
    companion object {
        const val DEFAULT_CODE = 0
    }

    override fun onReceive(
        context: Context,
        intent: Intent,
    ) {
        // Each broadcast gets its own detector instance, and this receiver keeps no state between
        // calls.
        NUIUserActivityDetection().onReceive(context = context, intent = intent)
    }
}
