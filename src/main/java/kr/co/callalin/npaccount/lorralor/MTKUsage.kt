/*
 * Snapshot of the feature flags taken from NUIService when the object is built, used to decide
 * whether and how to log in.
 */
package kr.co.callalin.npaccount.lorralor

import com.callalin.platform.ui.service.NUIService

internal class MTKUsage {
    val useStreaming: Boolean
    val useSurvey: Boolean
    val useScreenshot: Boolean

    init {
        val usage = NUIService.getInstance().lorralorUsage
        // isRTCEnabled always returns true, so streaming currently depends only on canStreaming.
        useStreaming = usage.canStreaming() && isRTCEnabled()
        useSurvey = usage.canSurvey()
        useScreenshot = usage.canScreenshot()
    }

    fun serviceAvailable() = useStreaming || useSurvey || useScreenshot
    private fun isRTCEnabled(): Boolean = true
}
