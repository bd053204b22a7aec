/*
 * Names two delivery stages, declared with Requested before Confirmed.
 */
package com.callalin.platform.ui.store.model

enum class NUIOoapDeliveryStep {
    Requested, Confirmed
}
