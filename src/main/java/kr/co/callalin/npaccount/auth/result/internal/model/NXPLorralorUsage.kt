/*
 * Wraps three integer feature flags, each read as a Boolean by its matching method.
 */
package kr.co.callalin.npaccount.auth.result.internal.model

data class NXPLorralorUsage(
    val useStreaming: Int,
    val useSurvey: Int,
    val useScreenshot: Int,
) {
    fun canScreenshot(): Boolean {
        // Only exactly 1 counts as enabled; 0, 2 or a negative value all give false.
        return useScreenshot == 1
    }

    fun canStreaming(): Boolean {
        return useStreaming == 1
    }

    fun canSurvey(): Boolean {
        return useSurvey == 1
    }
}
