package com.callalin.platform.ui.store

/**
 * Codes for errors that stay inside the store (the delivery check), in the free 1009xx range.
 */
enum class NUIStoreInnerErrorCodeConstants(val rawValue: Int) {
    CheckDeliveryForceStop(100900),
    InvalidDeliveryStatus(100901)
}
