/*
 * Pairs a stamp id and stamp token with a list of products; every field has a default.
 */
package com.callalin.platform.ui.store.model

@ConsistentCopyVisibility
data class NUIOoapEntitlement internal constructor(
    val stampId: String = "",
    val stampToken: String = "",
    val products: List<NUIPurchaseProduct> = listOf()
)
