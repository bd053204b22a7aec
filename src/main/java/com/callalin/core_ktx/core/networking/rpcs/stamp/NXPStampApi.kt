package com.callalin.core_ktx.core.networking.rpcs.stamp

/**
 * The parameters of one stamp endpoint. [Sdk] wraps the calls the SDK makes itself, [Server] the
 * one it makes for a serverless game; the type argument ties each to its NXPStampApiService method.
 */
sealed class NXPStampApi<T>(val api: T) {
    class Sdk<T : SdkApi>(api: T) : NXPStampApi<T>(api)

    class Server<T : ServerApi>(api: T) : NXPStampApi<T>(api)

    sealed interface SdkApi {
        data class CheckCountry(val ticket: String, val clientId: String, val userId: String, val itemCode: String) : SdkApi

        data class ClaimOoap(
            val ticket: String, val stampId: String, val servicePayload: String?, val gameMeta: String?, val productMeta: String?
        ) : SdkApi

        data class Enter(val ticket: String, val marketType: String, val clientId: String, val packageName: String) : SdkApi

        data class Issue(
            val ticket: String, val clientId: String, val packageName: String, val userId: String, val userType: String,
            val marketType: String, val productId: String, val issueType: String, val productName: String?, val price: String?,
            val productMeta: String?, val gameMeta: String?, val servicePayload: String?, val stampPayload: String?,
            val presentFlag: String?, val presentMeta: String?, val inflowPath: String?, val quantity: Int, val cartId: String?
        ) : SdkApi

        data class MarketProducts(
            val ticket: String, val marketType: String, val clientId: String, val pids: String, val deviceCountry: String, val marketCountry: String
        ) : SdkApi

        data class Product(val ticket: String, val marketType: String, val productId: String) : SdkApi

        data class Purchase(val ticket: String, val stampId: String, val purchaseData: String, val deliveryType: String) : SdkApi

        data class PurchaseHistories(val ticket: String, val guid: String) : SdkApi

        data class Restore(val ticket: String, val userId: String, val userType: String, val marketType: String) : SdkApi

        data class RestoreOoap(val ticket: String, val token: String, val marketType: String?) : SdkApi

        data class StampStatus(val ticket: String, val stampId: String) : SdkApi

        data class SubscriptionIssue(
            val ticket: String, val clientId: String, val packageName: String, val userId: String, val userType: String,
            val marketType: String, val productId: String, val issueType: String, val gameMeta: String,
            val servicePayload: String, val stampPayload: String
        ) : SdkApi

        data class SubscriptionLink(val ticket: String, val subscriptionId: String, val purchaseData: String) : SdkApi

        data class Subscriptions(val ticket: String, val userId: String) : SdkApi
    }

    sealed interface ServerApi {
        data class Finish(val ticket: String, val stampToken: String) : ServerApi
    }
}
