/*
 * Finishes a stamp on the server side for a given stamp token. It rejects an empty token first.
 * Otherwise it builds a server Finish request from the shared NUIStore ticket and sends it through
 * NXPStampApiService. It then turns the outcome into a Result<Unit>.
 */
package com.callalin.platform.ui.store.billing

import com.callalin.core_ktx.core.log.model.Store
import com.callalin.core_ktx.core.networking.NXPError
import com.callalin.core_ktx.core.networking.rpcs.stamp.NXPStampApi
import com.callalin.core_ktx.core.networking.rpcs.stamp.NXPStampApiService
import com.callalin.platform.ui.store.NUIStore
import com.callalin.platform.ui.store.NUIStoreErrors
import com.callalin.platform.ui.store.NUIStoreLog

class NUIBillingServerlessHandler {

    suspend fun finish(stampToken: String): Result<Unit> {
        // The empty-token check runs before the request is built, so an empty token never reaches
        // the network and gets a parameter error instead of a stamp error.
        if (stampToken.isEmpty())
            return Result.failure(NUIStoreErrors.billingParameterInvalidError("StampToken is empty."))

        val api = NXPStampApi.Server(
            NXPStampApi.ServerApi.Finish(
                ticket = NUIStore.ticket,
                stampToken = stampToken
            )
        )
        val service = NXPStampApiService()
        // Any successful response becomes Result.success(Unit) with the body dropped. On failure
        // the NXPError is logged as JSON under the billing store and then wrapped by stampError.
        return service.finish(api)
            .fold(
                onSuccess = { response ->
                    NUIStoreLog.dd("[finish - success]")
                    Result.success(Unit)
                },
                onFailure = { err ->
                    val error = err as NXPError
                    NUIStoreLog.e(
                        Store.BILLING,
                        "[finish - fail]",
                        mapOf(NUIStoreLog.StoreFeatureKey.StoreError to error.toJsonString().toString())
                    )
                    Result.failure(NUIStoreErrors.stampError(error))
                }
            )
    }
}
