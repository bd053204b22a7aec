/*
 * Contract for suspending plate lookups by group, returning results wrapped in Result.
 */
package com.callalin.core_ktx.operate.plate

import com.callalin.core_ktx.core.utils.ExcludeFromDocs

@ExcludeFromDocs
interface NXPBasePlate {
    suspend fun getPlate(group: Int): Result<Any?>
}
