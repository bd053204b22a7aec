package com.callalin.core_ktx.core.networking.rpcs.inface.sdkapi.userconsent.model

import com.google.gson.annotations.SerializedName

/** A user's answer to a consent popup; the server sends [value] as agreement_status. */
enum class NXPUserConsentAgreementStatus(val value: Int) {
    @SerializedName("-1") Unknown(-1),
    @SerializedName("0") None(0),
    @SerializedName("1") Agree(1),
    @SerializedName("2") Disagree(2)
}
