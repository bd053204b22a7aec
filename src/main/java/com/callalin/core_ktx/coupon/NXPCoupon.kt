/*
 * Turns the callback-based coupon redemption request into a suspending call. redeemCoupon builds a
 * redeem request from its nullable arguments, enqueues it on a new request manager, and suspends
 * until the network callback answers. Both outcomes resume with a Result, so callers check success
 * or failure instead of catching an exception.
 */
package com.callalin.core_ktx.coupon

import com.callalin.core_ktx.core.extensions.safeResume
import com.callalin.core_ktx.core.networking.NXPError
import com.callalin.core_ktx.core.networking.NXPNetworkCallback
import com.callalin.core_ktx.core.networking.rpcs.coupon.NXPCouponRequestManager
import com.callalin.core_ktx.core.networking.rpcs.coupon.request.NXPRedeemCouponRequest
import com.callalin.core_ktx.core.networking.rpcs.coupon.response.NXPRedeemCouponResponse
import kotlinx.coroutines.suspendCancellableCoroutine

class NXPCoupon {

    /**
     * 쿠폰 리딤
     */
    suspend fun redeemCoupon(
        orderId: String?,
        pin: String?,
        gcName: String?,
        worldName: String?,
        gcLevel: Int?,
        gcClass: String?,
        realmId: String?,
    ): Result<NXPRedeemCouponResponse> = suspendCancellableCoroutine { cont ->
        NXPCouponRequestManager().enqueue(
            nxpRequest = NXPRedeemCouponRequest(
                orderId = orderId,
                pin = pin,
                gcName = gcName,
                worldName = worldName,
                gcLevel = gcLevel,
                gcClass = gcClass,
                realmId = realmId,
            ),
            responseType = NXPRedeemCouponResponse::class.java,
            callback = object : NXPNetworkCallback<NXPRedeemCouponResponse> {
                // Receives a response of the type named by responseType above, which is then
                // wrapped in a successful Result.
                override fun onSuccess(response: NXPRedeemCouponResponse) {
                    cont.safeResume(Result.success(response))
                }

                // The NXPError itself becomes the failure value, which requires it to be a
                // Throwable; callers get it back through exceptionOrNull().
                override fun onFailure(nxpError: NXPError) {
                    cont.safeResume(Result.failure(nxpError))
                }
            }
        )
    }
}
