package com.callalin.datasdk.feature.logfilter

import java.security.MessageDigest
import java.util.concurrent.ConcurrentHashMap

/**
 * Header fields preset by presetCommonFieldFilter: excluded, replaced by their SHA-256 hash, or
 * masked with '*'.
 */
object NPALogFilterManager {
    private val filterKeys = ConcurrentHashMap<String, NXDFieldFilterType>()

    fun addFilterKey(key: String?, filterType: NXDFieldFilterType?): Boolean {
        if (key.isNullOrEmpty() || filterType == null || filterType == NXDFieldFilterType.NXDFieldFilterTypeNone) {
            return false
        }
        filterKeys[key] = filterType
        return true
    }

    fun filterCommonLogHeader(logHeader: Map<String, Any?>): MutableMap<String, Any?> {
        val filtered = logHeader.toMutableMap()
        for ((key, filterType) in filterKeys) {
            val value = filtered[key] ?: continue
            when (filterType) {
                NXDFieldFilterType.NXDFieldFilterTypeExclude -> filtered.remove(key)
                NXDFieldFilterType.NXDFieldFilterTypeHashing -> filtered[key] = MessageDigest.getInstance("SHA-256")
                    .digest(value.toString().toByteArray()).joinToString("") { "%02x".format(it) }
                NXDFieldFilterType.NXDFieldFilterTypeMasking -> filtered[key] = "*".repeat(value.toString().length)
                else -> {}
            }
        }
        return filtered
    }
}
