/*
 * Gives each response JSON serialization, compact unless pretty printing is asked for, and uses
 * reflection to report whether the concrete class also implements NXPDecryptable.
 */
package com.callalin.core_ktx.core.networking.interfaces

import com.callalin.core_ktx.core.utils.NXPJsonUtil
import kotlin.reflect.full.isSubclassOf

interface NXPResponse {
    fun toJsonString(): String {
        return toJsonString(false)
    }

    fun toJsonString(prettyPrint: Boolean): String {
        return if (prettyPrint) {
            NXPJsonUtil.toPrettyPrintingJsonString(this)
        } else {
            NXPJsonUtil.toDefaultJsonString(this)
        }
    }

    val isNeedDecryption: Boolean
        get() = this::class.isSubclassOf(NXPDecryptable::class)
}
