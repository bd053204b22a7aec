/*
 * Filters product lookups and purchases through a market-registration check before handing them to
 * a wrapped billing system. Each request first asks the stamp service which of the given product
 * ids are registered for the current store settings and vendor country. Only those ids reach the
 * wrapped system. Product lookups return stub products carrying only the id for anything the
 * service did not list. A purchase whose first product is unlisted fails without reaching the
 * wrapped system, while restore is passed through unchanged.
 */
package com.callalin.platform.ui.store.billing.system

import android.app.Activity
import com.callalin.core_ktx.core.extensions.base64EncodeStr
import com.callalin.core_ktx.core.log.model.Store
import com.callalin.core_ktx.core.networking.NXPError
import com.callalin.core_ktx.core.networking.rpcs.stamp.NXPStampApi
import com.callalin.core_ktx.core.networking.rpcs.stamp.NXPStampApiService
import com.callalin.platform.ui.store.NUIStore
import com.callalin.platform.ui.store.NUIStoreError
import com.callalin.platform.ui.store.NUIStoreErrors
import com.callalin.platform.ui.store.NUIStoreLog
import com.callalin.platform.ui.store.NUIStoreViewDelegate
import com.callalin.platform.ui.store.model.NUIPurchaseParams
import com.callalin.platform.ui.store.model.NUIRestoreParams
import com.callalin.platform.ui.store.model.NUIStoreProduct
import com.callalin.platform.ui.store.model.NUIStoreTransaction
import com.callalin.platform.ui.store.model.NUIStoreTransactionFinalStatus
import com.callalin.platform.ui.store.vendor.NUIVendorHolder
import org.json.JSONArray
import java.util.Locale

internal class NUIBillingGamaniaSystem(
    private val system: NUIBillingUniversalSystem
): NUIBillingSystem {
    /**
     * Sends the ids as a JSON array string encoded with base64EncodeStr, along with the device
     * locale's country, and yields the ids listed in the response's pids field; a failure is
     * logged and turned into a stamp store error.
     */
    private suspend fun requestMarketProducts(productIds: List<String>) : Result<List<String>> {
        val marketProductsResult = NXPStampApiService().marketProducts(
            NXPStampApi.Sdk(
                NXPStampApi.SdkApi.MarketProducts(
                    ticket = NUIStore.ticket,
                    marketType = NUIStore.marketType,
                    clientId = NUIStore.clientId,
                    pids = JSONArray(productIds).base64EncodeStr(),
                    deviceCountry = Locale.getDefault().country,
                    marketCountry = NUIVendorHolder.get.vendor.countryCode
                )
            )
        )
        return marketProductsResult.fold(
            onSuccess = {
                NUIStoreLog.dd("[market products - success] responseObject:$it")
                Result.success(it.pids)
            },
            onFailure = { error ->
                val error = error as NXPError
                NUIStoreLog.e(
                    Store.BILLING, "[market products - fail]", mapOf(
                        NUIStoreLog.StoreFeatureKey.StoreError to error.toJsonString().toString()
                    )
                )
                Result.failure(
                    NUIStoreErrors.stampError(error)
                )
            }
        )
    }

    override suspend fun getProducts(productIds: List<String>): Result<List<NUIStoreProduct>> {
        val marketProductsResult = requestMarketProducts(productIds)
        marketProductsResult.exceptionOrNull()?.let { return Result.failure(it as NUIStoreError) }
        val modifiedProductIds = marketProductsResult.getOrThrow()
        // No product is registered in the market: return placeholders without querying the billing system
        if (modifiedProductIds.isEmpty()) {
            return Result.success(productIds.map {
                NUIStoreProduct(
                    productId = it
                )
            })
        }
        // Subtracting a set drops every occurrence of a registered id and keeps the order of the
        // rest; for example, a request of [a, b, c] answered with [a, c] queries the wrapped
        // system for [a, c] and adds a stub for b.
        val unregisteredProductIds = productIds - modifiedProductIds.toSet()
        val unregisteredProducts = unregisteredProductIds.map {
            NUIStoreProduct(
                productId = it
            )
        }
        // Stubs are appended after the wrapped system's products, so the result does not keep the
        // request order, and a failure from the wrapped system is returned as is, without the
        // stubs.
        return system.getProducts(modifiedProductIds)
            .fold(
                onSuccess = { Result.success(it + unregisteredProducts) },
                onFailure = { Result.failure(it) }
            )
    }

    override suspend fun purchase(
        activity: Activity,
        params: NUIPurchaseParams,
        viewDelegate: NUIStoreViewDelegate
    ): NUIStoreTransaction {
        // Only the first product is checked against the market; an empty product list fails here
        // before any network call.
        val target = params.products.firstOrNull()?.productId
            ?: return NUIStoreTransaction(
                status = NUIStoreTransactionFinalStatus.Failed,
                products = params.products,
                error = NUIStoreErrors.billingParameterInvalidError("ProductId is empty.")
            )
        val marketProductsResult = requestMarketProducts(listOf(target))
        marketProductsResult.exceptionOrNull()?.let {
            return NUIStoreTransaction(
                status = NUIStoreTransactionFinalStatus.Failed,
                products = params.products,
                error = it as NUIStoreError
            )
        }
        val modifiedProductIds = marketProductsResult.getOrThrow()
        // The purchase goes ahead only if the service listed the target id, so an empty answer
        // also fails the purchase.
        if (!modifiedProductIds.contains(target)) {
            return NUIStoreTransaction(
                status = NUIStoreTransactionFinalStatus.Failed,
                products = params.products,
                error = NUIStoreErrors.vendorUnregisteredProductError("Product is unregistered in galaxy system.")
            )
        }
        // The original params, with all their products, go to the wrapped system.
        return system.purchase(activity, params, viewDelegate)
    }

    override suspend fun restore(params: NUIRestoreParams): List<NUIStoreTransaction> {
        return system.restore(params)
    }
}
