package com.callalin.platform.ui.store.model

enum class NUIStoreSystemType {
    Universal, Gamania
}
