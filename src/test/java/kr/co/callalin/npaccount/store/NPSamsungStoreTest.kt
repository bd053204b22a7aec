package kr.co.callalin.npaccount.store

import android.app.Activity
import android.os.Looper
import com.callalin.core.requestpostman.result.NXToyResult
import com.callalin.core.session.NXToySessionManager
import com.callalin.platform.auth.NXPUpdatedUser
import com.samsung.android.sdk.iap.lib.helper.IapHelper
import com.samsung.android.sdk.iap.lib.vo.ProductVo
import com.samsung.android.sdk.iap.lib.vo.PurchaseVo
import kr.co.callalin.npaccount.NPAccount
import kr.co.callalin.npaccount.billing.NXPPaymentInfo
import localserver.StoreEndpoints
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** A game built for the Samsung store (its manifest names the store): a paid purchase is delivered through NPAccount. */
@RunWith(RobolectricTestRunner::class)
@Config(application = localserver.LocalServerApplication::class)
class NPSamsungStoreTest {
    private fun <T> until(found: () -> T?): T {
        val deadline = System.currentTimeMillis() + 20000
        var value = found()
        while (value == null && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(200))
            Thread.sleep(10)
            value = found()
        }
        return value!!
    }

    @Test
    fun aPaidPurchaseIsDelivered() {
        val app = RuntimeEnvironment.getApplication()
        shadowOf(app.packageManager).getInternalMutablePackageInfo(app.packageName).applicationInfo!!.metaData
            .putString("com.callalin.platform.store.type", "samsung")
        NXToySessionManager.getInstance().onUpdateUser(NXPUpdatedUser.Builder().setUserId("503").setNpToken("np").build())
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val account = NPAccount.getInstance(activity)
        var started: NXToyResult? = null
        account.initialize(activity) { started = it }
        until { started }
        IapHelper.setTestPurchase(ProductVo("""{"itemId":"gem_100","itemName":"Gems","itemPrice":1000,"itemPriceString":"1,000",
            "currencyCode":"KRW","type":"item","consumable":true}"""), PurchaseVo("""{"itemId":"gem_100","itemPrice":1000,
            "currencyCode":"KRW","type":"item","consumable":true,"purchaseId":"sam-1","orderId":"SAM.1","paymentId":"pay-1"}"""))

        var result: NXToyResult? = null
        account.billingPayment(NXPPaymentInfo("gem_100"), activity) { result = it }

        assertEquals(0, until { result }.errorCode)
        assertEquals(1, StoreEndpoints.STAMPS.size)
        NXToySessionManager.getInstance().onUpdateUser(null)
    }
}
