package com.callalin.platform.ui.store.model

enum class NUIVendorType {
    GOOGLE, ONE, SAMSUNG, UNKNOWN
}
