package com.callalin.core_ktx.core.networking.rpcs.inface.sdkapi.userconsent.model

/** The texts of a consent popup, named as the server sends them. */
data class NXPConsentPopupContentsInfo(
    val title: String? = null,
    val content: String? = null,
    val single_button_name: String? = null,
    val confirm_button_name: String? = null
)
