/*
 * Registers a completed vendor purchase with the stamp server as one step of an order. process
 * first checks that the transaction carries a stamp id and purchase data. It then sends them with
 * NUIStore.ticket and the delivery type's raw value. On success it writes the returned stamp token
 * back onto the shared transaction for later steps. On failure it logs, force-consumes the vendor
 * token for a set of error codes that make the receipt unusable, and always rethrows as a stamp
 * error.
 */
package com.callalin.platform.ui.store.billing.order.state

import com.callalin.core_ktx.core.log.model.Store
import com.callalin.core_ktx.core.networking.NXPError
import com.callalin.core_ktx.core.networking.rpcs.stamp.NXPStampApi
import com.callalin.core_ktx.core.networking.rpcs.stamp.NXPStampApiService
import com.callalin.core_ktx.core.networking.rpcs.stamp.NXPStampDeliveryType
import com.callalin.core_ktx.core.networking.rpcs.stamp.response.NXPStampPurchaseResponse
import com.callalin.core_ktx.store.NXPStampErrorCodeConstants
import com.callalin.platform.ui.store.NUIStore
import com.callalin.platform.ui.store.NUIStoreErrors
import com.callalin.platform.ui.store.NUIStoreLog
import com.callalin.platform.ui.store.NUIStoreLog.StoreFeatureKey
import com.callalin.platform.ui.store.billing.order.state.interfaces.NUIForceConsumeState
import com.callalin.platform.ui.store.billing.order.state.interfaces.NUIOrderState
import com.callalin.platform.ui.store.model.NUIStoreMutableTransaction
import com.callalin.platform.ui.store.model.NUIStoreTransactionStatus

/**
 * 구매 작업 클래스.
 * @param transaction : 스토어 거래 정보.
 * @param deliveryType : 스탬프 전달 정책 타입.
 *
 */
internal class PurchaseState(
    override val transaction: NUIStoreMutableTransaction,
    private val deliveryType: NXPStampDeliveryType
) : NUIOrderState, NUIForceConsumeState {
    /**
     * Fixed at Purchased whatever the outcome of process, since it is set once at construction.
     */
    override val status: NUIStoreTransactionStatus = NUIStoreTransactionStatus.Purchased

    override suspend fun process() {
        NUIStoreLog.dd("[Billing] Attempt to purchase at stamp.")

        val stampId = transaction.stampId
        val purchaseData = transaction.purchaseData

        // Either value being empty stops the step before any network call, so the server is never
        // sent a partial receipt.
        if (stampId.isEmpty() || purchaseData.isEmpty()) {
            NUIStoreLog.e(
                Store.BILLING,
                "[purchase - failed] Parameter is invalid. stampId:${stampId}, purchaseData:${purchaseData}",
                mapOf(StoreFeatureKey.StoreTransaction to transaction.toString())
            )
            throw NUIStoreErrors.billingParameterInvalidError("Parameter is invalid. stampId:${stampId}, purchaseData:${purchaseData}")
        }

        // The ticket is read from NUIStore when process runs, not when this state is built.
        val req = NXPStampApi.Sdk(
            NXPStampApi.SdkApi.Purchase(
                ticket = NUIStore.ticket,
                stampId = stampId,
                purchaseData = purchaseData,
                deliveryType = deliveryType.rawValue
            )
        )

        NXPStampApiService().purchase(req)
            .onSuccess { response: NXPStampPurchaseResponse ->
                NUIStoreLog.dd("[purchase - success] response:${response}")

                // An empty token is treated as an invalid server response even though the call
                // succeeded, and transaction.stampToken is then left unchanged.
                if (response.stampToken.isEmpty()) {
                    throw NUIStoreErrors.serverResponseInvalidError()
                }

                transaction.stampToken = response.stampToken
            }
            .onFailure {
                val e = it as NXPError
                NUIStoreLog.e(
                    Store.BILLING,
                    "[purchase - fail]",
                    mapOf(StoreFeatureKey.StoreError to e.toJsonString().toString())
                )

                // 구매 api 호출시 영수증이 유효하지 않은 경우 강제로 소비처리
                when (e.errorCode) {
                    // These five codes mark a receipt that cannot be used for a stamp purchase, so
                    // the vendor purchase is consumed through handleForceConsume from
                    // NUIForceConsumeState; any other code skips this.
                    NXPStampErrorCodeConstants.AlreadyConsumedReceipt.rawValue,
                    NXPStampErrorCodeConstants.PurchaseCanceled.rawValue, // 스탬프에서 취소됨
                    NXPStampErrorCodeConstants.InvalidTransactionFlow.rawValue, // 비정상 결제 유형
                    NXPStampErrorCodeConstants.ExceedLimitPurchase.rawValue, // 구매 제한 횟수 초과
                    NXPStampErrorCodeConstants.RefundCompleted.rawValue -> { // 환불 처리 완료
                        NUIStoreLog.e(
                            Store.BILLING,
                            "Receipt is invalid. force consume.",
                            mapOf(StoreFeatureKey.StoreTransaction to transaction.toString())
                        )
                        handleForceConsume(transaction.vendorToken)
                    }
                    else -> {}
                }
                // Reached for every failure code, including the force-consumed ones, so the order
                // still ends with a stamp error after the consume.
                throw NUIStoreErrors.stampError(e)
            }
    }
}
