/*
 * Carries the parameters for delivering an entitlement. Its Builder guarantees non-null csMeta and
 * servicePayload, while productMeta may stay null. Its toString masks those two fields so logged
 * instances don't expose their contents.
 */
package com.callalin.platform.ui.store.model

import com.callalin.core_ktx.core.extensions.base64EncodeStr

import org.json.JSONObject

data class NUIDeliverOoapEntitlementParams internal constructor(
    val stampToken: String,
    val checkDeliveryStatus: Boolean,
    val csMeta: String,
    val servicePayload: String,
    val productMeta: String?,
) {
    class Builder(
        private val stampToken: String,
        private val checkDeliveryStatus: Boolean = false,
        private val csMeta: String? = null,
        private val servicePayload: String? = null,
        private val productMeta: String? = null,
    ) {
        /**
         * A missing csMeta or servicePayload becomes a base64-encoded empty JSON object instead of
         * null. productMeta is passed through unchanged.
         */
        fun build() = NUIDeliverOoapEntitlementParams(
            stampToken = this.stampToken,
            checkDeliveryStatus = this.checkDeliveryStatus,
            csMeta = this.csMeta ?: JSONObject(emptyMap<String, String>()).base64EncodeStr(),
            servicePayload = this.servicePayload ?: JSONObject(emptyMap<String, String>()).base64EncodeStr(),
            productMeta = productMeta
        )
    }

    /**
     * Builds the text from property references. For example, stampToken "abc" with defaults gives
     * NUIDeliverOoapEntitlementParams(stampToken=abc, checkDeliveryStatus=false, csMeta=hidden,
     * servicePayload=hidden, productMeta=null).
     */
    override fun toString(): String {
        return listOf(
            NUIDeliverOoapEntitlementParams::stampToken,
            NUIDeliverOoapEntitlementParams::checkDeliveryStatus,
            NUIDeliverOoapEntitlementParams::csMeta,
            NUIDeliverOoapEntitlementParams::servicePayload,
            NUIDeliverOoapEntitlementParams::productMeta,
        ).map { field ->
            val value = when(field) {
                // Property references compare equal here, so exactly these two fields print as
                // "hidden" whatever their value.
                NUIDeliverOoapEntitlementParams::csMeta,
                NUIDeliverOoapEntitlementParams::servicePayload -> {
                    "hidden"
                }
                else -> {
                    // Every other field prints its real value read from this instance.
                    field.get(this)
                }
            }

            // The name–value pair is destructured by the joinToString transform below.
            field.name to value
        }.joinToString(prefix = "${NUIDeliverOoapEntitlementParams::class.simpleName}(", postfix = ")") { (fieldName, value) ->
            "$fieldName=$value"
        }
    }
}
