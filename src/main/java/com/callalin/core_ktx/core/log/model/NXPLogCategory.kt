package com.callalin.core_ktx.core.log.model

/**
 * A log category: [major] names the area and [sub] the feature within it. The Plex logger sends
 * them as "category" and "subCategory".
 */
interface NXPLogCategory {
    val major: String
    val sub: String
}
