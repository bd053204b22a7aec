/*
 * Exposes each stamp endpoint as a suspend function that turns a typed NXPStampApi value into a
 * Result of the matching response type. Every function follows the same three steps: wrap the api
 * in its endpoint-specific request object, create a new NXPStampRequestManager held through the
 * NXPNetworkManager type, and pass the request plus the response class to execute. The service has
 * no fields, so calls share no state here and can be made in any order; this class does not
 * enforce any ordering the stamp flow needs. Because the functions suspend, callers must run them
 * from a coroutine or another suspend function.
 */
package com.callalin.core_ktx.core.networking.rpcs.stamp

import com.callalin.core_ktx.core.networking.NXPNetworkManager
import com.callalin.core_ktx.core.networking.rpcs.stamp.request.NXPStampCheckCountryRequest
import com.callalin.core_ktx.core.networking.rpcs.stamp.request.NXPStampClaimOoapRequest
import com.callalin.core_ktx.core.networking.rpcs.stamp.request.NXPStampEnterRequest
import com.callalin.core_ktx.core.networking.rpcs.stamp.request.NXPStampFinishRequest
import com.callalin.core_ktx.core.networking.rpcs.stamp.request.NXPStampIssueRequest
import com.callalin.core_ktx.core.networking.rpcs.stamp.request.NXPStampMarketProductsRequest
import com.callalin.core_ktx.core.networking.rpcs.stamp.request.NXPStampProductInfoRequest
import com.callalin.core_ktx.core.networking.rpcs.stamp.request.NXPStampPurchaseHistoriesRequest
import com.callalin.core_ktx.core.networking.rpcs.stamp.request.NXPStampPurchaseRequest
import com.callalin.core_ktx.core.networking.rpcs.stamp.request.NXPStampRestoreOoapRequest
import com.callalin.core_ktx.core.networking.rpcs.stamp.request.NXPStampRestoreRequest
import com.callalin.core_ktx.core.networking.rpcs.stamp.request.NXPStampStatusRequest
import com.callalin.core_ktx.core.networking.rpcs.stamp.request.NXPStampSubscriptionIssueRequest
import com.callalin.core_ktx.core.networking.rpcs.stamp.request.NXPStampSubscriptionLinkRequest
import com.callalin.core_ktx.core.networking.rpcs.stamp.request.NXPStampSubscriptionsRequest
import com.callalin.core_ktx.core.networking.rpcs.stamp.response.NXPStampCheckCountryResponse
import com.callalin.core_ktx.core.networking.rpcs.stamp.response.NXPStampClaimOoapResponse
import com.callalin.core_ktx.core.networking.rpcs.stamp.response.NXPStampEnterResponse
import com.callalin.core_ktx.core.networking.rpcs.stamp.response.NXPStampFinishResponse
import com.callalin.core_ktx.core.networking.rpcs.stamp.response.NXPStampIssueResponse
import com.callalin.core_ktx.core.networking.rpcs.stamp.response.NXPStampMarketProductsResponse
import com.callalin.core_ktx.core.networking.rpcs.stamp.response.NXPStampProductInfoResponse
import com.callalin.core_ktx.core.networking.rpcs.stamp.response.NXPStampPurchaseHistoriesResponse
import com.callalin.core_ktx.core.networking.rpcs.stamp.response.NXPStampPurchaseResponse
import com.callalin.core_ktx.core.networking.rpcs.stamp.response.NXPStampRestoreOoapResponse
import com.callalin.core_ktx.core.networking.rpcs.stamp.response.NXPStampRestoreResponse
import com.callalin.core_ktx.core.networking.rpcs.stamp.response.NXPStampStatusResponse
import com.callalin.core_ktx.core.networking.rpcs.stamp.response.NXPStampSubscriptionIssueResponse
import com.callalin.core_ktx.core.networking.rpcs.stamp.response.NXPStampSubscriptionLinkResponse
import com.callalin.core_ktx.core.networking.rpcs.stamp.response.NXPStampSubscriptionsResponse

/**
 * Stateless, so an instance can be created per use or shared, since no method reads or writes
 * instance state.
 */
class NXPStampApiService {

    /**
     * The type argument CheckCountry pins this function to that endpoint, so an api built for any
     * other SdkApi or ServerApi case fails to compile here instead of reaching the wrong request.
     */
    suspend fun checkCountry(api: NXPStampApi<NXPStampApi.SdkApi.CheckCountry>): Result<NXPStampCheckCountryResponse> {
        // The api value goes only into the request object, and this class adds nothing to it.
        val request = NXPStampCheckCountryRequest(api)
        // A new manager is created on every call, so nothing from an earlier request is reused;
        // declaring it as NXPNetworkManager limits the next line to that type's execute.
        val manager: NXPNetworkManager = NXPStampRequestManager()
        // The class token tells execute which type the Result should carry, and it has to agree
        // with the declared return type, here NXPStampCheckCountryResponse.
        return manager.execute(request, NXPStampCheckCountryResponse::class.java)
    }

    /**
     * Same three steps as checkCountry, with ClaimOoap as the endpoint type and
     * NXPStampClaimOoapResponse as the result type.
     */
    suspend fun claimOoap(api: NXPStampApi<NXPStampApi.SdkApi.ClaimOoap>): Result<NXPStampClaimOoapResponse> {
        val request = NXPStampClaimOoapRequest(api)
        val manager: NXPNetworkManager = NXPStampRequestManager()
        return manager.execute(request, NXPStampClaimOoapResponse::class.java)
    }

    suspend fun enter(api: NXPStampApi<NXPStampApi.SdkApi.Enter>): Result<NXPStampEnterResponse> {
        val request = NXPStampEnterRequest(api)
        val manager: NXPNetworkManager = NXPStampRequestManager()
        return manager.execute(request, NXPStampEnterResponse::class.java)
    }

    /**
     * Unlike every other function here, finish takes an api typed with ServerApi.Finish instead of
     * an SdkApi case, so no SdkApi value can be passed in.
     */
    suspend fun finish(api: NXPStampApi<NXPStampApi.ServerApi.Finish>): Result<NXPStampFinishResponse> {
        val request = NXPStampFinishRequest(api)
        val manager: NXPNetworkManager = NXPStampRequestManager()
        return manager.execute(request, NXPStampFinishResponse::class.java)
    }

    suspend fun issue(api: NXPStampApi<NXPStampApi.SdkApi.Issue>): Result<NXPStampIssueResponse> {
        val request = NXPStampIssueRequest(api)
        val manager: NXPNetworkManager = NXPStampRequestManager()
        return manager.execute(request, NXPStampIssueResponse::class.java)
    }

    /**
     * Each function pairs one request class with one response class; passing a mismatched class
     * token would still compile only if execute allows it, so keep the pairs aligned when editing.
     */
    suspend fun marketProducts(api: NXPStampApi<NXPStampApi.SdkApi.MarketProducts>): Result<NXPStampMarketProductsResponse> {
        val request = NXPStampMarketProductsRequest(api)
        val manager: NXPNetworkManager = NXPStampRequestManager()
        return manager.execute(request, NXPStampMarketProductsResponse::class.java)
    }

    /**
     * The function is named product while its request and response types use ProductInfo; the
     * pairing is NXPStampProductInfoRequest to NXPStampProductInfoResponse.
     */
    suspend fun product(api: NXPStampApi<NXPStampApi.SdkApi.Product>): Result<NXPStampProductInfoResponse> {
        val request = NXPStampProductInfoRequest(api)
        val manager: NXPNetworkManager = NXPStampRequestManager()
        return manager.execute(request, NXPStampProductInfoResponse::class.java)
    }

    /**
     * Nothing here links purchase to a later finish or restore call; each endpoint is an
     * independent round trip through its own manager.
     */
    suspend fun purchase(api: NXPStampApi<NXPStampApi.SdkApi.Purchase>): Result<NXPStampPurchaseResponse> {
        val request = NXPStampPurchaseRequest(api)
        val manager: NXPNetworkManager = NXPStampRequestManager()
        return manager.execute(request, NXPStampPurchaseResponse::class.java)
    }

    suspend fun purchaseHistories(api: NXPStampApi<NXPStampApi.SdkApi.PurchaseHistories>): Result<NXPStampPurchaseHistoriesResponse> {
        val request = NXPStampPurchaseHistoriesRequest(api)
        val manager: NXPNetworkManager = NXPStampRequestManager()
        return manager.execute(request, NXPStampPurchaseHistoriesResponse::class.java)
    }

    /**
     * restore and restoreOoap are separate endpoints with separate request and response types, and
     * neither calls the other.
     */
    suspend fun restore(api: NXPStampApi<NXPStampApi.SdkApi.Restore>): Result<NXPStampRestoreResponse> {
        val request = NXPStampRestoreRequest(api)
        val manager: NXPNetworkManager = NXPStampRequestManager()
        return manager.execute(request, NXPStampRestoreResponse::class.java)
    }

    suspend fun restoreOoap(api: NXPStampApi<NXPStampApi.SdkApi.RestoreOoap>): Result<NXPStampRestoreOoapResponse> {
        val request = NXPStampRestoreOoapRequest(api)
        val manager: NXPNetworkManager = NXPStampRequestManager()
        return manager.execute(request, NXPStampRestoreOoapResponse::class.java)
    }

    suspend fun stampStatus(api: NXPStampApi<NXPStampApi.SdkApi.StampStatus>): Result<NXPStampStatusResponse> {
        val request = NXPStampStatusRequest(api)
        val manager: NXPNetworkManager = NXPStampRequestManager()
        return manager.execute(request, NXPStampStatusResponse::class.java)
    }

    /**
     * subscriptionIssue, subscriptionLink and subscriptions share no data through this class, so
     * any value a later call needs must reach it through that call's api argument.
     */
    suspend fun subscriptionIssue(api: NXPStampApi<NXPStampApi.SdkApi.SubscriptionIssue>): Result<NXPStampSubscriptionIssueResponse> {
        val request = NXPStampSubscriptionIssueRequest(api)
        val manager: NXPNetworkManager = NXPStampRequestManager()
        return manager.execute(request, NXPStampSubscriptionIssueResponse::class.java)
    }

    suspend fun subscriptionLink(api: NXPStampApi<NXPStampApi.SdkApi.SubscriptionLink>): Result<NXPStampSubscriptionLinkResponse> {
        val request = NXPStampSubscriptionLinkRequest(api)
        val manager: NXPNetworkManager = NXPStampRequestManager()
        return manager.execute(request, NXPStampSubscriptionLinkResponse::class.java)
    }

    suspend fun subscriptions(api: NXPStampApi<NXPStampApi.SdkApi.Subscriptions>): Result<NXPStampSubscriptionsResponse> {
        val request = NXPStampSubscriptionsRequest(api)
        val manager: NXPNetworkManager = NXPStampRequestManager()
        // A new endpoint here needs its own request class, response class and api case, and
        // follows the same three lines.
        return manager.execute(request, NXPStampSubscriptionsResponse::class.java)
    }
}
