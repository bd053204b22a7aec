/*
 * Pairs a notification type string with a list of before-and-after string changes.
 */
package kr.co.callalin.npaccount.auth.result.internal.model

internal data class NXPUserActivityDataPushNotification(
    val notificationType: String,
    val changePoints: List<ChangePoints>
) {
    data class ChangePoints(
        val before: String,
        val after: String
    )
}
