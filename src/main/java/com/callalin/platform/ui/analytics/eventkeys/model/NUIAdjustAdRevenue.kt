package com.callalin.platform.ui.analytics.eventkeys.model

/**
 * An ad revenue report (NUIEventKeys.trackAdRevenue): its source, amount and the ad that earned
 * it.
 */
interface NUIAdjustAdRevenue {
    val source: String
    val revenue: Double?
    val currency: String?
    val adImpressionsCount: Int?
    val adRevenueNetwork: String?
    val adRevenueUnit: String?
    val adRevenuePlacement: String?
    val callbackParameters: Map<String, String>?
    val partnerParameters: Map<String, String>?
}
