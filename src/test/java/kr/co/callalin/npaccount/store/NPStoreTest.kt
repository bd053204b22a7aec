package kr.co.callalin.npaccount.store

import android.app.Activity
import android.os.Looper
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.ProductDetails
import com.android.billingclient.api.Purchase
import com.callalin.core.requestpostman.result.NXToyResult
import com.callalin.core.session.NXToySessionManager
import com.callalin.core_ktx.auth.NXPAuthenticationEnvironment
import com.callalin.core_ktx.service.INXPService
import com.callalin.core_ktx.service.NXPService
import com.callalin.platform.auth.NXPUpdatedUser
import kr.co.callalin.npaccount.auth.result.NXToyBillingCheckPurchasableItemResult
import kr.co.callalin.npaccount.auth.result.NXToyBillingResult
import kr.co.callalin.npaccount.auth.result.NXToyRequestProductsResult
import kr.co.callalin.npaccount.billing.NXPPaymentInfo
import localserver.StoreEndpoints
import org.junit.After
import org.junit.Before
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = localserver.LocalServerApplication::class)
class NPStoreTest {
    @After
    fun reset() {
        BillingClient.setTestPurchase(null, null)
        NPStore().dispose()
        NXToySessionManager.getInstance().onUpdateUser(null)
    }

    private val product = ProductDetails("""{"productId":"gem_100","type":"inapp","name":"Gems",
        "oneTimePurchaseOfferDetails":{"formattedPrice":"$0.99","priceAmountMicros":990000,"priceCurrencyCode":"USD"}}""")
    private lateinit var activity: Activity

    private fun <T : NXToyResult> await(call: ((NXToyResult) -> Unit) -> Unit): T {
        var result: NXToyResult? = null
        call { result = it }
        val deadline = System.currentTimeMillis() + 20000
        while (result == null && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(200))
            Thread.sleep(10)
        }
        @Suppress("UNCHECKED_CAST")
        return result as T
    }

    private fun pay(activity: Activity, productId: String): NXToyBillingResult =
        await { NPStore().requestPayment(activity, NXPPaymentInfo(productId), it) }

    @Before
    fun signInAndInitialize() {
        // NUIService (web part, not in the build yet) binds itself here when the SDK enters.
        NXPService.bindService(object : INXPService {
            override fun getAuthenticationEnvironment() = NXPAuthenticationEnvironment.ARENA
            override fun useNexonOTP() = false
            override fun useArenaSimpleSignUp() = false
            override fun useKrpcSimpleSignUp() = false
            override fun useArena2FA() = false
            override fun canDeleteKRPCAccount() = false
            override fun canDeleteGlobalAccount() = false
            override fun getAppAppAuthLoginIconUrl() = ""
        })
        NXToySessionManager.getInstance().onUpdateUser(NXPUpdatedUser.Builder().setUserId("501").setNpToken("np").build())
        activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        NPStore().initializeIAP(activity)
    }

    @Test
    fun purchaseIsUnpaidUntilTheStoreSellsItThenDeliveredAndFinished() {

        // Nothing for sale: the vendor does not know the product (100211).
        assertEquals(100211, pay(activity, "gem_100").errorCode)

        BillingClient.setTestPurchase(product, null)
        // For sale but left unpaid: the flow ends canceled (100200); delivery version 2 reports
        // the outcome by its code and lists no transactions.
        val unpaid = pay(activity, "gem_100")
        assertEquals(100200, unpaid.errorCode)
        assertTrue(unpaid.result.billingTransactions.isEmpty())
        assertTrue(StoreEndpoints.STAMPS.values.all { it.purchaseData == null })

        BillingClient.setTestPurchase(product, Purchase("""{"productIds":["gem_100"],"orderId":"GPA.1","purchaseToken":"tok-1",
            "packageName":"com.callalin.platform.ui","purchaseState":1,"quantity":1}""", "sig"))
        val paid = pay(activity, "gem_100")
        // Code 0 only when the stamp server reported the delivery finished.
        assertEquals(0, paid.errorCode)
        val stamp = StoreEndpoints.STAMPS.values.single { it.purchaseData != null }
        assertEquals("gem_100", stamp.productId)
        assertEquals("501", stamp.userId)
    }

    @Test
    fun productsComeFromTheStoreCatalogWithUnknownIdsInvalid() {
        BillingClient.setTestPurchase(product, null)
        val result: NXToyRequestProductsResult = await { NPStore().requestProduct(activity, listOf("gem_100", "nope"), it) }
        assertEquals(listOf("gem_100" to 1, "nope" to 0), result.result.products.map { it.productId to it.valid })
        assertEquals(990000L, result.result.products[0].priceAmountMicros)
    }

    @Test
    fun purchasableItemIsCheckedAtTheStampServerForTheSignedInUser() {
        val result: NXToyBillingCheckPurchasableItemResult = await { NPStore().checkPurchasableItem(activity, "item-7", it) }
        assertEquals("item-7", result.result.item.itemCode)
        assertTrue(result.result.item.isPurchasable)
        NXToySessionManager.getInstance().onUpdateUser(null)
        val signedOut: NXToyBillingCheckPurchasableItemResult = await { NPStore().checkPurchasableItem(activity, "item-7", it) }
        assertTrue(signedOut.errorCode != 0)
    }
}
