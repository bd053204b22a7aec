/*
 * Lists the store markets, each tied to a short raw string code.
 */
package com.callalin.platform.ui.store.model

enum class NUIMarketType(val rawValue: String) {
    Google("gps"),
    One("one"),
    Samsung("sgs"),
    Apple("aas")
}
