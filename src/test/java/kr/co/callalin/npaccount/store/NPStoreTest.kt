package kr.co.callalin.npaccount.store

import android.app.Activity
import android.app.AlertDialog
import android.view.View
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.ProductDetails
import com.android.billingclient.api.Purchase
import com.callalin.core.requestpostman.result.NXToyResult
import com.callalin.core.session.NXToySessionManager
import com.callalin.platform.auth.NXPUpdatedUser
import com.callalin.platform.ui.R
import com.callalin.platform.ui.store.NUIStore
import com.callalin.platform.ui.store.NUIStoreBillingProcessor
import com.callalin.platform.ui.store.NUIStoreTestSupportClientInterface
import com.callalin.platform.ui.store.model.NUIStoreTransaction
import com.callalin.platform.ui.store.model.NUIStoreTransactionStatus
import com.google.gson.JsonParser
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kr.co.callalin.npaccount.NPAccount
import kr.co.callalin.npaccount.auth.result.NPDeliverOoapEntitlementResult
import kr.co.callalin.npaccount.auth.result.NPGetOoapEntitlementsResult
import kr.co.callalin.npaccount.auth.result.NXToyBillingCheckPurchasableItemResult
import kr.co.callalin.npaccount.auth.result.NXToyBillingResult
import kr.co.callalin.npaccount.auth.result.NXToyRequestProductsResult
import kr.co.callalin.npaccount.auth.result.model.NXToyBillingTransaction
import kr.co.callalin.npaccount.billing.NPDeliverOoapEntitlementInfo
import kr.co.callalin.npaccount.billing.NPGetOoapEntitlementsInfo
import kr.co.callalin.npaccount.billing.NXPPaymentInfo
import kr.co.callalin.npaccount.billing.NXPRestoreInfo
import localserver.StoreEndpoints
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowAlertDialog

/** The store's jobs as the game calls them through NPAccount, against the billing and Stamp stand-ins. */
@RunWith(RobolectricTestRunner::class)
@Config(application = localserver.LocalServerApplication::class)
class NPStoreTest {
    private val gem = ProductDetails("""{"productId":"gem_100","type":"inapp","name":"Gems",
        "oneTimePurchaseOfferDetails":{"formattedPrice":"$0.99","priceAmountMicros":990000,"priceCurrencyCode":"USD"}}""")
    private lateinit var activity: Activity
    private lateinit var account: NPAccount

    private fun paid(token: String) = Purchase("""{"productIds":["gem_100"],"orderId":"GPA.$token","purchaseToken":"$token",
        "packageName":"com.callalin.platform.ui","purchaseState":1,"quantity":1}""", "sig")

    private fun <T : NXToyResult> await(call: ((T) -> Unit) -> Unit): T {
        var result: T? = null
        call { result = it }
        return until { result }
    }

    private fun pay(productId: String): NXToyBillingResult =
        await { done -> account.billingPayment(NXPPaymentInfo(productId), activity) { done(it as NXToyBillingResult) } }

    private fun restore(): NXToyBillingResult =
        await { done -> account.billingRestore(NXPRestoreInfo(), false, activity) { done(it as NXToyBillingResult) } }

    @Before
    fun start() {
        NXToySessionManager.getInstance().onUpdateUser(NXPUpdatedUser.Builder().setUserId("501").setNpToken("np").build())
        activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        account = NPAccount.getInstance(activity)
        await<NXToyResult> { done -> account.initialize(activity) { done(it) } }
    }

    @After
    fun reset() {
        BillingClient.setTestPurchase(null, null)
        NPStore().setActivityForDebug(null)
        NPStore().dispose()
        StoreEndpoints.STAMPS.clear()
        StoreEndpoints.PRODUCT_RULES.clear()
        NXToySessionManager.getInstance().onUpdateUser(null)
    }

    @Test
    fun initializeReadiesTheStoreSoItemsAreCheckedAtTheStampServer() {
        // The Stamp server answers only requests with the store's ticket, which initialize makes.
        val result: NXToyBillingCheckPurchasableItemResult = await { done -> account.checkPurchasableItem("item-7") { done(it) } }
        assertEquals("item-7", result.result.item.itemCode)
        assertTrue(result.result.item.isPurchasable)
        NXToySessionManager.getInstance().onUpdateUser(null)
        val signedOut: NXToyBillingCheckPurchasableItemResult = await { done -> account.checkPurchasableItem("item-7") { done(it) } }
        assertNotEquals(0, signedOut.errorCode)
    }

    @Test
    fun purchaseIsUnpaidUntilTheStoreSellsItThenDelivered() {
        // Nothing for sale: the vendor does not know the product (100211).
        assertEquals(100211, pay("gem_100").errorCode)

        BillingClient.setTestPurchase(gem, null)
        // For sale but left unpaid: the flow ends canceled (100200); delivery version 2 reports
        // the outcome by its code and lists no transactions.
        val unpaid = pay("gem_100")
        assertEquals(100200, unpaid.errorCode)
        assertTrue(unpaid.result.billingTransactions.isEmpty())
        assertTrue(StoreEndpoints.STAMPS.values.all { it.purchaseData == null })

        BillingClient.setTestPurchase(gem, paid("tok-1"))
        // Code 0 only when the stamp server reported the delivery finished.
        assertEquals(0, pay("gem_100").errorCode)
        val stamp = StoreEndpoints.STAMPS.values.single { it.purchaseData != null }
        assertEquals("gem_100" to "501", stamp.productId to stamp.userId)
    }

    @Test
    fun aSubscriptionIsLinkedToTheBuyerAtTheStampServer() {
        BillingClient.setTestPurchase(ProductDetails("""{"productId":"vip","type":"subs","name":"VIP","subscriptionOfferDetails":[{"offerToken":"o1",
            "pricingPhases":[{"formattedPrice":"$4.99","priceAmountMicros":4990000,"priceCurrencyCode":"USD","billingPeriod":"P1M"}]}]}"""),
            Purchase("""{"productIds":["vip"],"orderId":"GPA.v1","purchaseToken":"tok-v","packageName":"com.callalin.platform.ui",
            "purchaseState":1,"quantity":1,"autoRenewing":true}""", "sig"))
        assertEquals(0, pay("vip").errorCode)
        val subscription = StoreEndpoints.STAMPS.values.single()
        assertEquals(listOf("vip", "501", true), listOf(subscription.productId, subscription.userId, subscription.purchaseData != null))
    }

    @Test
    fun productsComeFromTheStoreCatalogWithUnknownIdsInvalid() {
        BillingClient.setTestPurchase(gem, null)
        val result: NXToyRequestProductsResult = await { done -> account.billingRequestProducts(listOf("gem_100", "nope")) { done(it as NXToyRequestProductsResult) } }
        assertEquals(listOf("gem_100" to 1, "nope" to 0), result.result.products.map { it.productId to it.valid })
        assertEquals(990000L, result.result.products[0].priceAmountMicros)
    }

    @Test
    fun aRestrictedMultiQuantityProductIsBoughtOnceTheUserAgreesToTheCaution() {
        StoreEndpoints.PRODUCT_RULES["gem_100"] = JsonParser.parseString(
            """{"multi_quantity_enabled":true,"restricted":true,"available_quantity":3}""").asJsonObject
        BillingClient.setTestPurchase(gem, paid("tok-q"))
        var result: NXToyResult? = null
        account.billingPayment(NXPPaymentInfo("gem_100"), activity) { result = it }
        val caution = until { activity.fragmentManager.findFragmentByTag("NXPStoreMultiQuantityPaymentCautionDialog") }
        caution.view!!.findViewById<View>(R.id.purchaseButton)!!.performClick()
        assertEquals(0, until { result }.errorCode)
    }

    @Test
    fun aPurchaseMadeOutsideTheAppIsDeliveredByRestoreOnce() {
        BillingClient.setTestPurchase(gem, null)
        BillingClient.purchaseOutsideApp(paid("tok-r"))
        assertEquals(0, restore().errorCode)
        assertEquals("gem_100" to 50, StoreEndpoints.STAMPS.values.single().let { it.productId to it.status })
        // Consumed at the store and listed once by the server: nothing is left to restore.
        assertNotEquals(0, restore().errorCode)
    }

    @Test
    fun theGameFinishesADeliveredPurchaseByItsStampToken() {
        BillingClient.setTestPurchase(gem, paid("tok-f"))
        pay("gem_100")
        val stamp = StoreEndpoints.STAMPS.values.single()
        val finished: NXToyBillingResult = await { done -> account.billingFinishForServerless(stamp.token) { done(it as NXToyBillingResult) } }
        assertEquals(NXToyBillingTransaction.State.Finished, finished.result.billingTransactions.single().state)
        assertTrue(stamp.finishedByGame)
    }

    @Test
    fun entitlementsBoughtOutOfTheAppAreListedForTheSignedInAccount() {
        StoreEndpoints.purchaseOutOfApp("np", "gem_100", "pc")
        StoreEndpoints.purchaseOutOfApp("someone-else", "gem_500", "pc")
        val result: NPGetOoapEntitlementsResult = await { done -> account.getOoapEntitlements(NPGetOoapEntitlementsInfo()) { done(it) } }
        assertEquals(listOf("gem_100"), result.result.entitlements.map { it.products.single().productId })
    }

    @Test
    fun anOutOfAppEntitlementIsDeliveredOnce() {
        val stamp = StoreEndpoints.purchaseOutOfApp("np", "gem_100", "pc")
        val info = NPDeliverOoapEntitlementInfo().setStampToken(stamp.token).setCheckDeliveryStatus(true)
        assertEquals(0, await<NPDeliverOoapEntitlementResult> { done -> account.deliverOoapEntitlement(info) { done(it) } }.errorCode)
        assertNotEquals(0, await<NPDeliverOoapEntitlementResult> { done -> account.deliverOoapEntitlement(info) { done(it) } }.errorCode)
    }

    @Test
    fun theObserverHearsOfAPurchaseMadeOutsideTheApp() {
        var updates = 0
        account.setOutOfAppPurchasesObserver { updates++ }
        until { activity.takeIf { NUIStore.store.vendorInitialized } }
        BillingClient.setTestPurchase(gem, null)
        BillingClient.purchaseOutsideApp(paid("tok-o"))
        assertEquals(1, until { updates.takeIf { it > 0 } })
    }

    @Test
    fun subscriptionAndPaymentMethodScreensOpenAtThePlayStoreAndReviewAsks() {
        account.openSubscriptionManagement(activity, "sub_1")
        account.openPaymentMethodsManagement(activity)
        account.requestStoreReview(activity)
        // The latest screen first.
        val opened = List(2) { shadowOf(activity).nextStartedActivity.data.toString() }
        assertEquals(listOf("https://play.google.com/store/paymentmethods",
            "https://play.google.com/store/account/subscriptions?sku=sub_1&package=${activity.packageName}"), opened)
    }

    @Test
    fun inDebugEachOrderStepAsksAndNoStopsThePurchase() {
        NPStore().setActivityForDebug(activity)
        var result: NXToyResult? = null
        account.billingPayment(NXPPaymentInfo("gem_100"), activity) { result = it }
        until { ShadowAlertDialog.getLatestAlertDialog()?.takeIf { it.isShowing } }.getButton(AlertDialog.BUTTON_NEGATIVE).performClick()
        assertTrue(until { result }.errorDetail.contains("force stop in debug mode."))
    }

    @Test
    fun testSupportPaysOutsideTheAppAndClearsThePurchase() {
        BillingClient.setTestPurchase(gem, paid("tok-s"))
        val support = NUIStore.store as NUIStoreTestSupportClientInterface
        var simulated: Boolean? = null
        CoroutineScope(Dispatchers.Main).launch {
            simulated = support.simulateOutOfAppPayment(activity, "gem_100", false)
            support.clearTransactions(activity)
        }
        assertTrue(until { simulated })
        // Cleared at the store: a restore finds nothing to deliver.
        assertNotEquals(0, restore().errorCode)
        assertTrue(StoreEndpoints.STAMPS.isEmpty())
    }

    @Test
    fun observersSeeEachStepOfAnOrder() {
        val seen = mutableListOf<String>()
        val observer = object : NUIStoreBillingProcessor.Observer {
            override fun willProcess(status: NUIStoreTransactionStatus, transaction: NUIStoreTransaction) { seen += "will $status" }
            override fun didProcess(status: NUIStoreTransactionStatus, transaction: NUIStoreTransaction) { seen += "did $status" }
        }
        NUIStoreBillingProcessor.add(observer)
        pay("gem_100")
        NUIStoreBillingProcessor.remove(observer)
        // Nothing for sale: the order stops at the vendor check and fails.
        assertEquals(listOf("will VendorChecked", "will Failed", "did Failed"), seen)
    }

    @Test
    fun aDisposedStoreDropsItsObserverAndStartsAgainOnTheNextCall() {
        var updates = 0
        account.setOutOfAppPurchasesObserver { updates++ }
        until { activity.takeIf { NUIStore.store.vendorInitialized } }
        NPStore().dispose()
        BillingClient.setTestPurchase(gem, null)
        BillingClient.purchaseOutsideApp(paid("tok-d"))
        val result: NXToyRequestProductsResult = await { done -> account.billingRequestProducts(listOf("gem_100")) { done(it as NXToyRequestProductsResult) } }
        assertEquals(1, result.result.products.single().valid)
        assertEquals(0, updates)
    }
}
