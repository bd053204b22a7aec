/*
 * Passes coupon requests to the NUICoupon layer and reports each outcome through a listener. Both
 * methods launch a coroutine on the main dispatcher and copy the nullable request fields into the
 * matching NUI info type. They then wait for the NUICoupon call's result and map it. A success
 * becomes an empty NXToyResult or a close result with code 0. A failure is read as an NUIError,
 * whose code, message and detail fill the reported result. Nothing is shared between calls: each
 * one builds its own scope and NUICoupon.
 */
package kr.co.callalin.npaccount.coupon

import android.app.Activity
import android.content.Context
import com.callalin.core.requestpostman.result.NXToyResult
import com.callalin.core_ktx.core.log.ToyLog
import com.callalin.platform.ui.coupon.NUICoupon
import com.callalin.platform.ui.coupon.NUIRedeemCouponInfo
import com.callalin.platform.ui.coupon.NUIWebRedeemCouponInfo
import com.callalin.platform.ui.model.NUIError
import kr.co.callalin.npaccount.auth.result.NXToyCloseResult
import kr.co.callalin.npaccount.listener.NPCloseListener
import kr.co.callalin.toy.listener.NPListener
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class NPCoupon {

    /**
     * The method returns at once, and the listener is invoked later on the main thread from inside
     * the coroutine.
     */
    fun redeemCoupon(context: Context, redeemCouponInfo: NPRedeemCouponInfo?, listener: NPListener) {
        // The scope isn't kept, so nothing here can cancel the launched work.
        CoroutineScope(Dispatchers.Main).launch {
            ToyLog.dd("redeemCoupon: $redeemCouponInfo")

            val coupon = NUICoupon()

            // A null info (the game's JSON unreadable), orderId or pin is sent as an empty string;
            // character fields stay nullable.
            val nuiRedeemCouponInfo = NUIRedeemCouponInfo(
                redeemCouponInfo?.orderId ?: "",
                redeemCouponInfo?.pin ?: "",
                redeemCouponInfo?.characterName,
                redeemCouponInfo?.worldName,
                redeemCouponInfo?.characterLevel,
                redeemCouponInfo?.characterClass,
                redeemCouponInfo?.realmId
            )

            // The branches below run only after this call hands back its result.
            val result = coupon.redeemCoupon(context, nuiRedeemCouponInfo)
            if (result.isSuccess) {
                listener.onResult(NXToyResult())
            }

            // The failure is cast to NUIError so its code, message and detail can be passed on.
            result.exceptionOrNull()?.let {
                it as NUIError
                listener.onResult(NXToyResult(it.code, it.message, it.detail))
            }
        }
    }

    fun showCouponRedemptionWeb(activity: Activity, webRedeemCouponInfo: NPWebRedeemCouponInfo?, closeListener: NPCloseListener?) {
        CoroutineScope(Dispatchers.Main).launch {
            ToyLog.dd("showCouponRedemptionWeb: $webRedeemCouponInfo")

            val coupon = NUICoupon()

            // These arguments follow NUIWebRedeemCouponInfo's parameter order, which differs from
            // NPWebRedeemCouponInfo's field order (the region and realm fields come before level
            // and class), so match them by position when editing.
            val nuiRedeemCouponInfo = NUIWebRedeemCouponInfo(
                webRedeemCouponInfo?.characterName,
                webRedeemCouponInfo?.worldName,
                webRedeemCouponInfo?.regionId,
                webRedeemCouponInfo?.regionName,
                webRedeemCouponInfo?.realmId,
                webRedeemCouponInfo?.characterLevel,
                webRedeemCouponInfo?.characterClass
            )

            val result = coupon.showCouponRedemptionWeb(activity, nuiRedeemCouponInfo)
            if (result.isSuccess) {
                // A success reports code 0, an empty message and "{}" as the detail. Both branches
                // set screenName to "couponWeb", and a null closeListener means the outcome is not
                // reported.
                closeListener?.onClose(NXToyCloseResult(0, "", "{}").also {
                    it.screenName = "couponWeb"
                })
            }

            result.exceptionOrNull()?.let {
                it as NUIError
                closeListener?.onClose(NXToyCloseResult(it.code, it.message, it.detail).also {
                    it.screenName = "couponWeb"
                })
            }
        }
    }
}
