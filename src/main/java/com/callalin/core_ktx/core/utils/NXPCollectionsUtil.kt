/*
 * Null-tolerant collection helpers, where a null input yields true, an empty list or an empty set.
 */
package com.callalin.core_ktx.core.utils

/**
 * collection 관련 유틸
 */
internal object NXPCollectionsUtil {
    fun <T : Collection<*>> isNullOrEmpty(collection: T?): Boolean {
        return collection == null || collection.isEmpty()
    }

    fun <T> getOrEmptyList(list: List<T>?): List<T> {
        return list ?: listOf()
    }

    fun <T> getOrEmptySet(collection: Collection<T>?): Set<T> {
        collection?.let {
            // Duplicates collapse, so a list [a, a, b] yields a two-element set.
            return it.toSet()
        }
        return setOf()
    }
}
