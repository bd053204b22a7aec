package kr.co.callalin.npaccount.store

import com.callalin.core.requestpostman.result.NXToyResult
import com.callalin.core.session.NXToySessionManager
import com.samsung.android.sdk.iap.lib.helper.IapHelper
import com.samsung.android.sdk.iap.lib.vo.ProductVo
import com.samsung.android.sdk.iap.lib.vo.PurchaseVo
import kr.co.callalin.npaccount.billing.NXPPaymentInfo
import localserver.StoreEndpoints
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** A game built for the Samsung store (its manifest names the store): a paid purchase is delivered through NPAccount. */
@RunWith(RobolectricTestRunner::class)
@Config(application = localserver.LocalServerApplication::class)
class NPSamsungStoreTest {
    @Test
    fun aPaidPurchaseIsDelivered() {
        val (activity, account) = startGameBuiltFor("samsung", "503")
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
