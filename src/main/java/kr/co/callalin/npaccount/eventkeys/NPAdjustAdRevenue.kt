/*
 * Collects ad-revenue event data through a chained builder and turns it into an immutable
 * NUIAdjustAdRevenue value. Only the source is required up front. Every other field starts null
 * and is filled by setter calls, each of which returns the same Builder, so calls can be chained
 * in any order. build() copies the collected values into the private constructor and turns empty
 * parameter maps into null, so consumers see either null or a map with at least one entry.
 */
package kr.co.callalin.npaccount.eventkeys

import com.callalin.platform.ui.analytics.eventkeys.model.NUIAdjustAdRevenue

/**
 * The constructor is private, so instances come only from Builder.build(). A null field means its
 * setter was never called.
 */
class NPAdjustAdRevenue
    private constructor(
        override val source: String,
        override val revenue: Double?,
        override val currency: String?,
        override val adImpressionsCount: Int?,
        override val adRevenueNetwork: String?,
        override val adRevenueUnit: String?,
        override val adRevenuePlacement: String?,
        override val callbackParameters: Map<String, String>?,
        override val partnerParameters: Map<String, String>?
    ) : NUIAdjustAdRevenue {
        class Builder(
            private val source: String,
        ) {
            /**
             * setRevenue writes revenue and currency together from non-null arguments, so the two
             * are either both null or both set.
             */
            private var revenue: Double? = null
            private var currency: String? = null
            private var adImpressionsCount: Int? = null
            private var adRevenueNetwork: String? = null
            private var adRevenueUnit: String? = null
            private var adRevenuePlacement: String? = null
            private var callbackParameters: MutableMap<String, String> = mutableMapOf()
            private var partnerParameters: MutableMap<String, String> = mutableMapOf()

            fun setRevenue(
                amount: Double,
                currency: String,
            ): Builder {
                this.revenue = amount
                this.currency = currency
                return this
            }

            fun adImpressionsCount(adImpressionsCount: Int): Builder {
                this.adImpressionsCount = adImpressionsCount
                return this
            }

            fun adRevenueNetwork(adRevenueNetwork: String): Builder {
                this.adRevenueNetwork = adRevenueNetwork
                return this
            }

            fun adRevenuePlacement(adRevenuePlacement: String): Builder {
                this.adRevenuePlacement = adRevenuePlacement
                return this
            }

            fun adRevenueUnit(adRevenueUnit: String): Builder {
                this.adRevenueUnit = adRevenueUnit
                return this
            }

            /**
             * Repeating a key overwrites its earlier value, so the last call for that key wins.
             * addPartnerParameters behaves the same way.
             */
            fun addCallbackParameters(
                key: String,
                value: String,
            ): Builder {
                callbackParameters[key] = value
                return this
            }

            fun addPartnerParameters(
                key: String,
                value: String,
            ): Builder {
                partnerParameters[key] = value
                return this
            }

            /**
             * ifEmpty maps an empty map to null. With no addCallbackParameters call, the result
             * has callbackParameters = null. A single call with ("a", "1") gives a map with one
             * entry.
             */
            fun build(): NPAdjustAdRevenue =
                NPAdjustAdRevenue(
                    source = source,
                    revenue = revenue,
                    currency = currency,
                    adImpressionsCount = adImpressionsCount,
                    adRevenueNetwork = adRevenueNetwork,
                    adRevenueUnit = adRevenueUnit,
                    adRevenuePlacement = adRevenuePlacement,
                    callbackParameters = callbackParameters.ifEmpty { null },
                    partnerParameters = partnerParameters.ifEmpty { null },
                )
        }
    }
