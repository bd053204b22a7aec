/*
 * Fetches store products, runs a purchase or restores past transactions by checking the request
 * and then handing it to a billing system chosen by the request's system type. Each public method
 * builds a new system through getSystem, so no billing state is kept between calls. Purchase
 * checks its product count before any UI appears, and then wraps the store call in a loading
 * progress bar. Restore shows the same bar only when the params ask for it.
 */
package com.callalin.platform.ui.store.billing

import android.app.Activity
import com.callalin.platform.ui.store.NUIStoreErrors
import com.callalin.platform.ui.store.NUIStoreLog
import com.callalin.platform.ui.store.NUIStoreViewDelegate
import com.callalin.platform.ui.store.billing.system.NUIBillingGamaniaSystem
import com.callalin.platform.ui.store.billing.system.NUIBillingSystem
import com.callalin.platform.ui.store.billing.system.NUIBillingUniversalSystem
import com.callalin.platform.ui.store.model.NUIProductsParams
import com.callalin.platform.ui.store.model.NUIPurchaseParams
import com.callalin.platform.ui.store.model.NUIRestoreParams
import com.callalin.platform.ui.store.model.NUIStoreProduct
import com.callalin.platform.ui.store.model.NUIStoreSystemType
import com.callalin.platform.ui.store.model.NUIStoreTransaction
import com.callalin.platform.ui.store.model.NUIStoreTransactionFinalStatus
import com.callalin.platform.ui.store.ui.NUILoadingProgressBar

/**
 * 상품 조회, 결제, 복원을 처리하고 결과를 전달하는 클래스
 */
internal class NUIBillingHandler {
    /**
     * A new universal system is built on every call, and the Gamania system wraps that same
     * instance rather than replacing it. The when has no else branch, so it must cover every
     * NUIStoreSystemType value.
     */
    private fun getSystem(systemType: NUIStoreSystemType): NUIBillingSystem {
        val universalSystem = NUIBillingUniversalSystem()

        return when (systemType) {
            NUIStoreSystemType.Universal -> universalSystem
            NUIStoreSystemType.Gamania -> NUIBillingGamaniaSystem(universalSystem)
        }
    }


    /**
     * 인앱 상점에서 제공하는 IAP 상품 리스트를 받아옵니다.
     *
     * @param params NUIProductsParams
     */
    suspend fun getProducts(params: NUIProductsParams): Result<List<NUIStoreProduct>> {
        NUIStoreLog.dd("getProducts params:$params")
        // Duplicates are removed before trimming, so ["a", " a ", ""] becomes a 3-item set, then
        // ["a", "a", ""] after trimming, then ["a", "a"] after filtering.
        val productIds = params.productIds.toSet().map { it.trim() }.filter { it.isNotEmpty() }

        // A list that is empty or holds only blank IDs fails here without reaching any billing
        // system.
        if (productIds.isEmpty()) {
            return Result.failure(NUIStoreErrors.billingParameterInvalidError("ProductIdentifiers is empty."))
        }

        val system = getSystem(params.systemType)
        return system.getProducts(productIds)
    }


    /**
     * 구매를 처리하고 결제 결과를 전달합니다.
     * 결제수단에 따라, 스토어에 전달할 구매 객체를 기반으로 스토어와 인터렉션 합니다.
     *
     * @param activity Activity
     * @param params   NUIPurchaseParams
     */
    suspend fun purchase(
        activity: Activity,
        params: NUIPurchaseParams,
        viewDelegate: NUIStoreViewDelegate
    ): NUIStoreTransaction {
        NUIStoreLog.dd("purchase params:$params")
        val productSize = params.products.size

        // Rejections come back as a Failed transaction that echoes the given products, not as a
        // thrown exception.
        if (productSize > 1) {
            val error = NUIStoreErrors.storeNotSupportError("Payment in mobile does not support MP(Multi Products).")
            return NUIStoreTransaction(NUIStoreTransactionFinalStatus.Failed, params.products, error = error)
        }
        if (productSize == 0) {
            val error = NUIStoreErrors.billingParameterInvalidError("transaction.products is empty.")
            return NUIStoreTransaction(NUIStoreTransactionFinalStatus.Failed, params.products, error = error)
        }

        // The bar is created only after both count checks pass, so early failures never show it.
        val loadingProgressBar = NUILoadingProgressBar()
        loadingProgressBar.show(activity)

        val system = getSystem(params.systemType)
        val transaction = system.purchase(activity, params, viewDelegate)

        loadingProgressBar.hide()
        NUIStoreLog.dd("callback purchase. transaction:$transaction")

        return transaction
    }


    /**
     * 복원을 처리하고 결제 결과를 전달합니다.
     * 결제수단에 따라, 스토어에 전달할 구매 객체를 기반으로 스토어와 인터렉션 합니다.
     *
     * @param params   NUIRestoreParams
     */
    suspend fun restore(
        activity: Activity?,
        params: NUIRestoreParams
    ): List<NUIStoreTransaction> {
        NUIStoreLog.dd("restore params:$params")

        // The activity is nullable here because restore can run without UI when
        // showProgressIndicator is false.
        val loadingProgressBar: NUILoadingProgressBar? =
            if (params.showProgressIndicator) NUILoadingProgressBar().also { it.show(activity) } else null

        val system = getSystem(params.systemType)
        val transactions = system.restore(params)

        loadingProgressBar?.hide()
        return transactions
    }
}
