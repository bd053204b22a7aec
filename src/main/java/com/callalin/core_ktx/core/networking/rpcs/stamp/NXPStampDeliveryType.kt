/*
 * Pairs each of two delivery kinds with the uppercase string kept in rawValue.
 */
package com.callalin.core_ktx.core.networking.rpcs.stamp

enum class NXPStampDeliveryType(val rawValue: String) {
    Normal("NORMAL"),
    Restore("RESTORE");
}
