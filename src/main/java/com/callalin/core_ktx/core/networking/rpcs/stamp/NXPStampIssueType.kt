/*
 * Pairs each of two issue kinds with the uppercase string kept in rawValue.
 */
package com.callalin.core_ktx.core.networking.rpcs.stamp

enum class NXPStampIssueType(val rawValue: String) {
    Normal("NORMAL"),
    Restore("RESTORE");
}
