/*
 * Holds two integer usage values for livestream features, with no logic attached.
 */
package kr.co.callalin.npaccount.auth.result.internal.model

data class NXPLivestreamUsage(
    val useIM: Int,
    val useKpi: Int,
)
