package com.callalin.platform.ui.store.vendor.common

internal interface NUIVendorSubscription : NUIVendorPurchase {
    val originalId: String
    val isAcknowledged: Boolean
    val isAutoRenewing: Boolean
}
