/*
 * Enumerates promotion kinds, including a simulated one and Unknown.
 */
package com.callalin.platform.ui.store.vendor.common

internal enum class PromotionType {
    PlayPoint,
    Promo,
    SimulatePromo,
    Unknown
}
