/*
 * Holds the inputs of a restore request and prints them with both payload strings masked. Because
 * the constructor and copy are internal, the nested Builder is the way shown to create an instance
 * from outside the module.
 */
package com.callalin.platform.ui.store.model

import com.callalin.core_ktx.core.extensions.base64EncodeStr
import org.json.JSONObject

@ConsistentCopyVisibility
data class NUIRestoreParams internal constructor(

    val userId: String,

    val systemType: NUIStoreSystemType,

    val csMeta: String,

    val servicePayload: String,

    val showProgressIndicator: Boolean,

) {

    /**
     * Walks the five properties in declaration order and joins name=value pairs. This replaces the
     * data class's generated text, which would expose csMeta and servicePayload.
     */
    override fun toString(): String {
        return listOf(
            NUIRestoreParams::userId,
            NUIRestoreParams::systemType,
            NUIRestoreParams::csMeta,
            NUIRestoreParams::servicePayload,
            NUIRestoreParams::showProgressIndicator,
        ).map { property ->
            var value = property.get(this)
            // Payload values are masked in the printed form
            if (property == NUIRestoreParams::csMeta || property == NUIRestoreParams::servicePayload) {
                value = "hidden"
            }
            Pair(property.name, value)
        }.joinToString(
            separator = ", ",
            prefix = "${NUIRestoreParams::class.simpleName}(",
            postfix = ")"
        ) { pair ->
            "${pair.first}=${pair.second}"
        }
    }

    class Builder(
        private val csMeta: String? = null,
        private val servicePayload: String? = null,
        private val showProgressIndicator: Boolean = false
    ) {
        /**
         * Here userId is always empty and systemType is always Universal. A null payload becomes
         * the base64 form of an empty JSON object, never an empty string.
         */
        fun build(): NUIRestoreParams {
            return NUIRestoreParams(
                userId = "",
                systemType = NUIStoreSystemType.Universal,
                csMeta = csMeta ?: JSONObject(emptyMap<String, String>()).base64EncodeStr(),
                servicePayload = servicePayload ?: JSONObject(emptyMap<String, String>()).base64EncodeStr(),
                showProgressIndicator = showProgressIndicator,
            )
        }
    }
}
