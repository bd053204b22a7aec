package com.callalin.platform.ui.store.billing.order.state.interfaces

import com.callalin.platform.ui.store.NUIStoreLog
import com.callalin.platform.ui.store.vendor.NUIVendorHolder

/**
 * A state that may have to consume a vendor purchase whose receipt the stamp server will not
 * deliver, so the purchase does not stay pending in the store.
 */
internal interface NUIForceConsumeState {
    suspend fun handleForceConsume(vendorToken: String) {
        NUIVendorHolder.get.vendor.consumePurchase(vendorToken)
            .onSuccess { NUIStoreLog.dd("[forceConsume - success] vendorToken:$vendorToken") }
            .onFailure { NUIStoreLog.dd("[forceConsume - fail] ${it.message}") }
    }
}
