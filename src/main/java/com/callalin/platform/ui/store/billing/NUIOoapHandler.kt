/*
 * Claims out-of-app entitlements by stamp token and lists the ones that can be restored, both
 * through the stamp SDK API. Both operations need NUIStore.deliveryVersion to be at least 2 and
 * send the shared NUIStore ticket. deliver decodes and checks the token, then claims it. It may
 * then wait on NUIBillingDeliveryTracker before reporting Requested or Confirmed. getEntitlements
 * maps the restore response into NUIOoapEntitlement values and drops malformed items.
 */
package com.callalin.platform.ui.store.billing

import com.callalin.core_ktx.core.extensions.base64DecodeStr
import com.callalin.core_ktx.core.log.model.Store
import com.callalin.core_ktx.core.networking.NXPError
import com.callalin.core_ktx.core.networking.rpcs.stamp.NXPStampApi
import com.callalin.core_ktx.core.networking.rpcs.stamp.NXPStampApiService
import com.callalin.platform.ui.store.NUIStore
import com.callalin.platform.ui.store.NUIStoreErrors
import com.callalin.platform.ui.store.NUIStoreLog
import com.callalin.platform.ui.store.billing.delivery.NUIBillingDeliveryTracker
import com.callalin.platform.ui.store.model.NUIDeliverOoapEntitlementParams
import com.callalin.platform.ui.store.model.NUIGetOoapEntitlementsParams
import com.callalin.platform.ui.store.model.NUIOoapDeliveryStep
import com.callalin.platform.ui.store.model.NUIOoapEntitlement
import com.callalin.platform.ui.store.model.NUIPurchaseProduct
import kotlin.math.max

class NUIOoapHandler {

    suspend fun deliver(params: NUIDeliverOoapEntitlementParams): Result<NUIOoapDeliveryStep> {
        NUIStoreLog.dd("deliverOoapEntitlement params:$params")

        // Delivery versions below 2 fail here before any decoding or network call. getEntitlements
        // applies the same gate.
        if (NUIStore.deliveryVersion < 2)
            return Result.failure(NUIStoreErrors.storeNotSupportError("Delivery 1.0 does not support."))

        // If decoding throws IllegalArgumentException, the id becomes empty and the regex below
        // rejects it. Bad encoding and a bad format therefore give the same error.
        val stampId = try {
            params.stampToken.base64DecodeStr()
        } catch (e: IllegalArgumentException) {
            ""
        }
        // The decoded id must be "t", one or more digits, a colon, letters or digits, a colon,
        // then letters. For example "t12:ab3:xy" passes, while "t:ab:xy" fails because it has no
        // digits after "t".
        if (!Regex("^t\\d+:[0-9a-zA-Z]+:[a-zA-Z]+$").matches(stampId))
            return Result.failure(NUIStoreErrors.billingParameterInvalidError("invalid stampToken."))

        // Claim
        val claimApi = NXPStampApi.Sdk(NXPStampApi.SdkApi.ClaimOoap(
            ticket = NUIStore.ticket,
            stampId = stampId,
            servicePayload = params.servicePayload,
            gameMeta = params.csMeta,
            productMeta = params.productMeta
        ))
        val service = NXPStampApiService()
        // onFailure is inline, so this return leaves deliver itself. A failed claim skips the
        // status check and never reports Requested.
        service.claimOoap(claimApi).onFailure { err ->
            val error = err as NXPError
            NUIStoreLog.e(Store.STAMP, "[ooap/claim - fail]", mapOf(NUIStoreLog.StoreFeatureKey.StoreError to error.toJsonString().toString()))
            return Result.failure(NUIStoreErrors.stampError(error))
        }

        // Claim success
        NUIStoreLog.dd("[ooap/claim - success] stampId:$stampId")
        // Without a status check, success means only that the claim was accepted. Delivery itself
        // has not been confirmed yet.
        if (!params.checkDeliveryStatus) return Result.success(NUIOoapDeliveryStep.Requested)

        // Delivery status check
        val tracker = NUIBillingDeliveryTracker(stampId)
        // Only the second element of the tracker's result is read. A non-null value is returned
        // as-is, without being wrapped by stampError.
        val deliveryError = tracker.start().second
        if (deliveryError != null) return Result.failure(deliveryError)

        // Confirmed is reached only after a successful claim and a tracker run that reports no
        // error.
        return Result.success(NUIOoapDeliveryStep.Confirmed)
    }

    suspend fun getEntitlements(params: NUIGetOoapEntitlementsParams): Result<List<NUIOoapEntitlement>> {
        NUIStoreLog.dd("getOoapEntitlements params:$params")

        if (NUIStore.deliveryVersion < 2)
            return Result.failure(NUIStoreErrors.storeNotSupportError("Delivery 1.0 does not support."))

        // The market type is sent only when filterMarket is true. Otherwise null is passed so the
        // restore is not narrowed by market.
        val api = NXPStampApi.Sdk(NXPStampApi.SdkApi.RestoreOoap(
            ticket = NUIStore.ticket,
            token = params.npToken,
            marketType = if (params.filterMarket) NUIStore.marketType else null
        ))
        val service = NXPStampApiService()
        return service.restoreOoap(api)
            .fold(
                onSuccess = { responseObject ->
                    NUIStoreLog.dd("[restore/ooap - success] responseObject:$responseObject")

                    val restoreList =  responseObject.restoreOoaps.mapNotNull { item ->
                        if (item.stampId.isEmpty() || item.stampToken.isEmpty()) {
                            NUIStoreLog.e(Store.RESTORE, "[restore/ooap - fail] stamp server internal error. item:$item")

                            return@mapNotNull null
                        }

                        NUIOoapEntitlement(
                            stampId = item.stampId,
                            stampToken = item.stampToken,
                            products = item.products.map { product ->
                                NUIPurchaseProduct(
                                    productId = product.productId,
                                    quantity = max(product.quantity, 1),
                                    name = product.productName,
                                    price = product.price
                                )
                            }
                        )
                    }

                    Result.success(restoreList)
                },
                onFailure = { err ->
                    val error = err as NXPError
                    NUIStoreLog.e(Store.RESTORE, "[restore/ooap - fail]", mapOf(NUIStoreLog.StoreFeatureKey.StoreError to error.toJsonString().toString()))
                    Result.failure(NUIStoreErrors.stampError(error))
                }
            )
    }
}
