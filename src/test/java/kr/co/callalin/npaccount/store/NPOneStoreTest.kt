package kr.co.callalin.npaccount.store

import android.os.Looper
import android.view.View
import com.callalin.core.requestpostman.result.NXToyResult
import com.callalin.core.session.NXToySessionManager
import com.callalin.platform.ui.R
import com.callalin.platform.ui.store.ui.view.NUIStepper
import com.gaa.sdk.iap.ProductDetail
import com.gaa.sdk.iap.PurchaseClient
import com.gaa.sdk.iap.PurchaseData
import com.google.gson.JsonParser
import kr.co.callalin.npaccount.billing.NXPPaymentInfo
import localserver.StoreEndpoints
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** A game built for OneStore (its manifest names the store): the buyer picks the quantity before paying. */
@RunWith(RobolectricTestRunner::class)
@Config(application = localserver.LocalServerApplication::class)
class NPOneStoreTest {
    @Test
    fun theBuyerChoosesTheQuantityOfAMultiQuantityProduct() {
        val (activity, account) = startGameBuiltFor("one", "502")
        StoreEndpoints.PRODUCT_RULES["gem_100"] = JsonParser.parseString("""{"multi_quantity_enabled":true,"available_quantity":5}""").asJsonObject
        PurchaseClient.setTestPurchase(ProductDetail("""{"productId":"gem_100","type":"inapp","title":"Gems","price":"1000",
            "priceAmountMicros":"1000000000","priceCurrencyCode":"KRW"}"""), PurchaseData("""{"orderId":"ONE.1","productId":"gem_100",
            "purchaseToken":"one-1","purchaseState":0,"quantity":1}""", "sig"))

        var result: NXToyResult? = null
        account.billingPayment(NXPPaymentInfo("gem_100"), activity) { result = it }
        val selection = until { activity.fragmentManager.findFragmentByTag("NXPStoreMultiQuantitySelectionDialog")?.view }
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1))
        repeat(2) { selection.findViewById<View>(R.id.increaseButton)!!.performClick() }
        val chosen = selection.findViewById<NUIStepper>(R.id.mqSelectionStepper)!!.value.toInt()
        selection.findViewById<View>(R.id.purchaseButton)!!.performClick()

        assertEquals(0, until { result }.errorCode)
        assertTrue(chosen > 1)
        assertEquals(chosen, StoreEndpoints.STAMPS.values.single().quantity)
        NXToySessionManager.getInstance().onUpdateUser(null)
    }
}
