/*
 * Names three payment modes as plain constants with no raw string codes.
 */
package com.callalin.platform.ui.store.model

enum class NUIPaymentMode {
    PayAsYouGo,
    PayUpFront,
    FreeTrial
}
