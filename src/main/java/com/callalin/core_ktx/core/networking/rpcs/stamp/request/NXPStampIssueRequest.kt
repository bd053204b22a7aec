/*
 * Builds the POST to /v1/issue that creates a stamp. Ten keys are always sent, even when their
 * values are null. Optional fields are added only when non-empty, with a few values normalised
 * first.
 */
package com.callalin.core_ktx.core.networking.rpcs.stamp.request

import com.callalin.core_ktx.core.networking.NXPHttpMethod
import com.callalin.core_ktx.core.networking.rpcs.stamp.NXPStampApi

class NXPStampIssueRequest(api: NXPStampApi<NXPStampApi.SdkApi.Issue>)
    : NXPStampRequestBase(api.api.ticket) {
    override val additionalHeaders: Map<String, Any>? = null
    override val pathVariable: List<Pair<String, String>>? = null
    override val httpMethod = NXPHttpMethod.POST
    override val path = "/v1/issue"
    /**
     * The ten keys below stay in the map with null values, unlike the conditional keys added in
     * apply.
     */
    override var requestValues: Map<String, Any?> = mutableMapOf<String, Any?>(
        "client_id" to api.api.clientId,
        "package_name" to api.api.packageName,
        "user_id" to api.api.userId,
        "user_type" to api.api.userType,
        "market_type" to api.api.marketType,
        "product_id" to api.api.productId,
        "issue_type" to api.api.issueType,
        "game_meta" to api.api.gameMeta,
        "service_payload" to api.api.servicePayload,
        "stamp_payload" to api.api.stampPayload
    ).apply {
        if (api.api.productName?.isNotEmpty()?:false) {
            put("product_name", api.api.productName)
        }
        if (api.api.price?.isNotEmpty()?:false) {
            put("price", api.api.price)
        }
        if (api.api.productMeta?.isNotEmpty()?:false) {
            put("product_meta", api.api.productMeta)
        }
        if (api.api.presentFlag?.isNotEmpty()?:false) {
            // Only "Y" or "N" pass through; any other non-empty value, such as "yes", is sent as
            // "" instead.
            val flag = if (api.api.presentFlag == "Y" || api.api.presentFlag == "N") {
                api.api.presentFlag
            } else ""
            put("present_flag", flag)
        }
        if (api.api.presentMeta?.isNotEmpty()?:false) {
            put("present_meta", api.api.presentMeta)
        }
        if (api.api.inflowPath?.isNotEmpty()?:false) {
            put("inflow_path", api.api.inflowPath)
        }
        // Quantity is sent as a string only above one, so 1 or 0 leaves the key out and 3 sends
        // "3".
        if (api.api.quantity > 1) {
            put("quantity", "${api.api.quantity}")
        }
        if (api.api.cartId?.isNotEmpty()?:false) {
            put("cart_id", api.api.cartId)
        }
    }.toMap()
}
