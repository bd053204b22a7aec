package com.callalin.platform.ui.store.vendor.common

import com.callalin.platform.ui.store.model.NUIPaymentMode
import com.callalin.platform.ui.store.model.NUIStorePeriod
import com.callalin.platform.ui.store.model.NUIStoreSubscriptionOffer

internal interface NUIVendorSubscriptionProduct : NUIVendorProduct {
    val subscriptionPeriod: NUIStorePeriod?
    val subscriptionIntroductory: Map<NUIPaymentMode, NUIStoreSubscriptionOffer>?
}
