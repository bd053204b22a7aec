/*
 * Adapts a Play Billing subscription ProductDetails to the app's vendor product interfaces. At
 * construction it reads only the first subscription offer. The last pricing phase of that offer
 * becomes the base phase, which the price, currency and period getters read. Each earlier phase
 * becomes an introductory offer keyed by payment mode. When offers or phases are missing, this is
 * logged and the base phase stays null, so the getters fall back to an empty string, zero or null.
 * ISO 8601 period strings such as P1M are turned into a period value, with mixed units collapsed
 * into days.
 */
package com.callalin.platform.ui.store.vendor.google

import com.android.billingclient.api.ProductDetails
import com.callalin.core_ktx.core.log.model.Store
import com.callalin.platform.ui.store.NUIStoreLog
import com.callalin.platform.ui.store.model.NUIPaymentMode
import com.callalin.platform.ui.store.model.NUIPeriodUnit
import com.callalin.platform.ui.store.model.NUIProductType
import com.callalin.platform.ui.store.model.NUIStorePeriod
import com.callalin.platform.ui.store.model.NUIStorePrice
import com.callalin.platform.ui.store.model.NUIStoreSubscriptionOffer
import com.callalin.platform.ui.store.vendor.common.NUIVendorProduct
import com.callalin.platform.ui.store.vendor.common.NUIVendorSubscriptionProduct
import java.util.Calendar
import java.util.LinkedList
import java.util.TimeZone

internal data class NUIGoogleStoreSubscriptionProduct(
    val original: ProductDetails,
) : NUIVendorProduct, NUIVendorSubscriptionProduct {
    /**
     * orEmpty turns a null offer list into an empty one, so the init block only has to check
     * isEmpty.
     */
    private val subscriptionOfferDetails = original.subscriptionOfferDetails.orEmpty()
    /**
     * Stays null when there are no offers or no phases, and every price getter then returns its
     * fallback.
     */
    private var basicPricingPhase: ProductDetails.PricingPhase? = null
    /**
     * Null rather than empty when the first offer has a single phase, so subscriptionIntroductory
     * then reports null.
     */
    private var introductory: MutableMap<NUIPaymentMode, NUIStoreSubscriptionOffer>? = null

    init {
        if (subscriptionOfferDetails.isEmpty()) {
            NUIStoreLog.e(Store.VENDOR, "getSubscriptionOfferDetails() is empty")
        } else {
            // Only the first offer's phases are read; any later offers are ignored.
            val priceLists = subscriptionOfferDetails[0].pricingPhases.pricingPhaseList
            if (priceLists.isEmpty()) {
                NUIStoreLog.e(Store.VENDOR, "SubscriptionOfferDetails.getPricingPhases() is empty.")
            } else {
                // The last pricing phase is the regular price; earlier phases are introductory offers.
                basicPricingPhase = priceLists[priceLists.size - 1]

                // Copied so that removing the base phase leaves the library's list untouched; the
                // copy keeps the phases in order.
                val copyPriceLists = LinkedList(priceLists)
                copyPriceLists.removeAt(copyPriceLists.size - 1)

                if (copyPriceLists.isNotEmpty()) {
                    // LinkedHashMap keeps the phase order. Two phases with the same payment mode
                    // share one key, so the later phase replaces the earlier one; for example, two
                    // paid multi-cycle phases both map to PayAsYouGo.
                    introductory = LinkedHashMap()
                    for (pricingPhase in copyPriceLists) {
                        introductory?.put(
                            getModeFromSubscriptionOffer(pricingPhase),
                            parseSubscriptionOffer(pricingPhase),
                        )
                    }
                }
            }
        }
    }

    override val id: String = original.productId
    override val valid: Boolean = true
    override val type: NUIProductType = NUIProductType.AutoRenewable
    override val localizedTitle: String = original.name
    override val localizedDescription: String = original.description
    override val localizedPrice: String
        get() {
            return basicPricingPhase?.formattedPrice ?: ""
        }
    override val priceAmountMicros: Long
        get() {
            return basicPricingPhase?.priceAmountMicros ?: 0
        }
    override val priceCurrencyCode: String
        get() {
            return basicPricingPhase?.priceCurrencyCode ?: ""
        }

    override val subscriptionIntroductory: Map<NUIPaymentMode, NUIStoreSubscriptionOffer>?
        get() = introductory

    override val subscriptionPeriod: NUIStorePeriod?
        get() {
            val period = basicPricingPhase?.billingPeriod
            return if (period.isNullOrEmpty()) {
                null
            } else {
                parsePeriod(period)
            }
        }

    /**
     * A zero price is a free trial; otherwise one billing cycle means pay up front, and anything
     * else is pay as you go. For example, 0 micros with 3 cycles gives FreeTrial, and 990000
     * micros with 1 cycle gives PayUpFront.
     */
    private fun getModeFromSubscriptionOffer(pricingPhase: ProductDetails.PricingPhase): NUIPaymentMode {
        val priceAmountMicros = pricingPhase.priceAmountMicros
        val billingCycleCount = pricingPhase.billingCycleCount
        return if (priceAmountMicros == 0L) {
            NUIPaymentMode.FreeTrial
        } else if (billingCycleCount == 1) {
            NUIPaymentMode.PayUpFront
        } else {
            NUIPaymentMode.PayAsYouGo
        }
    }

    // Parses a billing period such as "P1M" or "P1Y2M"; multi-unit periods are converted to days.
    private fun parsePeriod(p: String): NUIStorePeriod {
        var period = p
        // Everything from T onward is dropped, so time parts are ignored; "P1DT12H" is read as
        // "P1D".
        if (period.contains("T")) {
            period = period.substring(0, period.indexOf("T"))
        }

        // A string without the leading P is logged and yields a zero-day period.
        if (!period.startsWith("P")) {
            NUIStoreLog.e(Store.VENDOR, "failed to create billing period. period:$period")
            return NUIStorePeriod(0, NUIPeriodUnit.Day)
        }

        // ymwd holds the numbers and v holds the unit letters, in order; for "P1Y2M", ymwd is [1,
        // 2] and v is [Y, M].
        val ymwd = period.substring(1).split(Regex("[A-Z]")).filter { it.isNotEmpty() }
        val v = period.substring(1).split(Regex("[0-9]+")).filter { it.isNotEmpty() }
        // A single number with a single unit keeps its own unit through valueOfPrefix; for
        // example, "P3M" gives 3 with the unit for M.
        if (ymwd.size == 1 && v.size == 1) {
            return NUIStorePeriod(ymwd[0].toInt(), NUIPeriodUnit.valueOfPrefix(v[0]))
        } else if (ymwd.size == v.size) {
            // Mixed units are added to a UTC calendar that starts now, so the day count depends on
            // the current date: "P1M1W" starting on 15 January gives 31 + 7 = 38 days.
            val startTime = Calendar.getInstance(TimeZone.getTimeZone("UTC"))
            val endTime = startTime.clone() as Calendar
            for (i in ymwd.indices) {
                val value = ymwd[i].toInt()
                // Letters other than Y, M, W and D add nothing to the end time.
                when (v[i]) {
                    "Y" -> endTime.add(Calendar.YEAR, value)
                    "M" -> endTime.add(Calendar.MONTH, value)
                    "W" -> endTime.add(Calendar.WEEK_OF_YEAR, value)
                    "D" -> endTime.add(Calendar.DAY_OF_YEAR, value)
                }
            }
            val diff = endTime.timeInMillis - startTime.timeInMillis
            // 86400000 milliseconds per day
            return NUIStorePeriod((diff / 86400000).toInt(), NUIPeriodUnit.Day)
        }

        // Reached when the count of numbers differs from the count of letters; it logs and returns
        // a zero-day period.
        NUIStoreLog.e(Store.VENDOR, "failed to create billing period. period:$period")
        return NUIStorePeriod(0, NUIPeriodUnit.Day)
    }

    /**
     * Builds an introductory offer from one phase. A free phase gets a null price, so a free trial
     * carries no price object.
     */
    private fun parseSubscriptionOffer(pricingPhase: ProductDetails.PricingPhase): NUIStoreSubscriptionOffer {
        val formattedPrice = pricingPhase.formattedPrice
        val priceAmountMicros = pricingPhase.priceAmountMicros
        val priceCurrencyCode = pricingPhase.priceCurrencyCode
        val billingPeriod = pricingPhase.billingPeriod
        val billingCycles = pricingPhase.billingCycleCount

        if (priceAmountMicros == 0L) {
            return NUIStoreSubscriptionOffer(parsePeriod(billingPeriod), billingCycles, null)
        }
        return NUIStoreSubscriptionOffer(
            parsePeriod(billingPeriod),
            billingCycles,
            NUIStorePrice(formattedPrice, priceAmountMicros, priceCurrencyCode),
        )
    }
}
