/*
 * Holds the parameters for a store purchase request. Builder creates instances with a blank
 * userId, the Universal system type and default encoded metadata. toString prints every property
 * by name but masks the meta and payload values.
 */
package com.callalin.platform.ui.store.model

import com.callalin.core_ktx.core.extensions.base64EncodeStr
import org.json.JSONObject

/**
 * The internal constructor keeps callers outside this module on Builder.build.
 */
data class NUIPurchaseParams internal constructor(
    val userId:String,
    val products:List<NUIPurchaseProduct>,
    val systemType: NUIStoreSystemType,
    val csMeta:String, // "base64encoded csMeta(JsonObject)"
    val servicePayload:String, // "base64encoded payload(JsonObject)"
    val presentFlag:String?,
    val presentMeta:String?,
    val quantityDialogFlag:Boolean,
    val inflowPath:String?,
    val cartId: String?,
) {
    override fun toString():String {
        return run {
            val properties = listOf(
                NUIPurchaseParams::userId,
                NUIPurchaseParams::products,
                NUIPurchaseParams::systemType,
                NUIPurchaseParams::csMeta,
                NUIPurchaseParams::servicePayload,
                NUIPurchaseParams::presentFlag,
                NUIPurchaseParams::presentMeta,
                NUIPurchaseParams::quantityDialogFlag,
                NUIPurchaseParams::inflowPath,
                NUIPurchaseParams::cartId
            )
            // Each property reference is read against this instance. Only non-null csMeta,
            // presentMeta and servicePayload values become "hidden", so a null presentMeta still
            // prints as null.
            properties.map { property ->
                var value = property.get(this)
                // Meta and payload values are masked in the output
                if (value != null && (property == NUIPurchaseParams::csMeta || property == NUIPurchaseParams::presentMeta || property == NUIPurchaseParams::servicePayload)) {
                    value = "hidden"
                }
                // Pairs are joined as name=value with ", " inside "NUIPurchaseParams(...)", for
                // example "NUIPurchaseParams(userId=, products=[...], csMeta=hidden, ...)".
                property.name to value
            }.joinToString(", ", prefix = "${NUIPurchaseParams::class.simpleName}(", postfix = ")") { p ->
                "${p.first}=${p.second}"
            }
        }
    }

    class Builder(
        private val products:List<NUIPurchaseProduct>,
        private val csMeta: String? = null,
        private val servicePayload: String? = null,
        private val presentFlag: String? = null,
        private val presentMeta: String? = null,
        private val quantityDialogFlag: Boolean = true,
        private val inflowPath:String? = null,
        private val cartId:String? = null
    ) {
        /**
         * A missing csMeta or servicePayload falls back to an empty JSONObject encoded with
         * base64EncodeStr, so neither is ever null. quantityDialogFlag is true unless the caller
         * passes false.
         */
        fun build():NUIPurchaseParams {
            return NUIPurchaseParams(
                userId = "",
                products = products,
                systemType = NUIStoreSystemType.Universal,
                csMeta = csMeta ?: JSONObject(mapOf<String, Any>()).base64EncodeStr(),
                servicePayload = servicePayload ?: JSONObject(mapOf<String, Any>()).base64EncodeStr(),
                presentFlag = presentFlag,
                presentMeta = presentMeta,
                quantityDialogFlag = quantityDialogFlag,
                inflowPath = inflowPath,
                cartId = cartId
            )
        }
    }
}
