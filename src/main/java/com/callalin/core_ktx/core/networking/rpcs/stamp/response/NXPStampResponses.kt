package com.callalin.core_ktx.core.networking.rpcs.stamp.response

import com.google.gson.annotations.SerializedName
import com.callalin.core_ktx.core.networking.interfaces.NXPResponse

// The stamp server's answers. Every field has a default, so Gson keeps it when a key is missing.

/** Common supertype of the stamp responses. */
abstract class NXPStampResponseBase : NXPResponse

data class NXPStampEnterResponse(
    @SerializedName("public_key_data") val publicKeyData: String? = null,
    @SerializedName("delivery_version") val deliveryVersion: Int = 1
) : NXPStampResponseBase() {
    fun isDeliveryV2(): Boolean = deliveryVersion == 2
}

data class NXPStampCheckCountryResponse(
    @SerializedName("is_purchasable") val isPurchasable: Boolean = false
) : NXPStampResponseBase()

data class NXPStampIssueResponse(
    @SerializedName("stamp_id") val stampId: String = "",
    @SerializedName("encrypted_user_id") val encryptedUserId: String? = null
) : NXPStampResponseBase()

data class NXPStampPurchaseResponse(
    @SerializedName("stamp_token") val stampToken: String = ""
) : NXPStampResponseBase()

class NXPStampFinishResponse : NXPStampResponseBase()

class NXPStampClaimOoapResponse : NXPStampResponseBase()

data class NXPStampProductInfoResponse(
    @SerializedName("available_quantity") val availableQuantity: Int = 0,
    @SerializedName("multi_quantity_enabled") val multiQuantityEnabled: Boolean = false,
    val restricted: Boolean = false
) : NXPStampResponseBase()

data class NXPStampMarketProductsResponse(
    val pids: List<String> = emptyList()
) : NXPStampResponseBase()

data class NXPStampPurchaseHistoriesResponse(
    private val histories: List<Map<String, Any?>>? = null
) : NXPStampResponseBase() {
    fun getHistories(): List<Map<String, Any?>> = histories.orEmpty()
}

data class NXPStampRestoreResponse(
    @SerializedName("restore_stamps") val restoreStamps: List<RestoreStamp> = emptyList()
) : NXPStampResponseBase() {
    data class RestoreStamp(
        @SerializedName("stamp_id") val stampId: String = "",
        @SerializedName("stamp_token") val stampToken: String = "",
        @SerializedName("service_payload") val servicePayload: String? = null,
        val products: List<Product> = emptyList()
    )

    data class Product(
        @SerializedName("product_id") val productId: String = "",
        val quantity: Int = 1
    )
}

data class NXPStampRestoreOoapResponse(
    @SerializedName("restore_ooaps") val restoreOoaps: List<RestoreOoap> = emptyList()
) : NXPStampResponseBase() {
    data class RestoreOoap(
        @SerializedName("stamp_id") val stampId: String = "",
        @SerializedName("stamp_token") val stampToken: String = "",
        val products: List<Product> = emptyList()
    )

    data class Product(
        @SerializedName("product_id") val productId: String = "",
        val quantity: Int = 1,
        @SerializedName("product_name") val productName: String? = null,
        val price: String? = null
    )
}

data class NXPStampStatusResponse(
    @SerializedName("tx_status") val txStatus: Int = -1
) : NXPStampResponseBase()

data class NXPStampSubscriptionIssueResponse(
    @SerializedName("subscription_id") val subscriptionId: String = "",
    @SerializedName("encrypted_user_id") val encryptedUserId: String? = null
) : NXPStampResponseBase()

data class NXPStampSubscriptionLinkResponse(
    @SerializedName("subscription_id") val subscriptionId: String = "",
    @SerializedName("user_id") val userId: String = ""
) : NXPStampResponseBase()
