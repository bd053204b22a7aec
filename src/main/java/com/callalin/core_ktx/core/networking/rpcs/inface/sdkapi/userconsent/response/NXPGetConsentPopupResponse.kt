/*
 * Gson model for the consent popup reply, holding one ResultSet under "result" with the popup's
 * ids, placement, button type, contents and the user's current agreement.
 */
package com.callalin.core_ktx.core.networking.rpcs.inface.sdkapi.userconsent.response

import com.google.gson.annotations.SerializedName
import com.callalin.core_ktx.core.networking.rpcs.inface.sdkapi.NXPSdkApiResponseBase
import com.callalin.core_ktx.core.networking.rpcs.inface.sdkapi.userconsent.model.NXPConsentPopupContentsInfo
import com.callalin.core_ktx.core.networking.rpcs.inface.sdkapi.userconsent.model.NXPUserConsentAgreementStatus

data class NXPGetConsentPopupResponse(
    val result: ResultSet
) : NXPSdkApiResponseBase() {
    /**
     * Because every parameter has a default, Kotlin adds a no-arg constructor, so a key missing
     * from the JSON leaves agreementStatus as None and the other fields null. The two agreement
     * fields accept either camelCase or snake_case keys.
     */
    data class ResultSet(
        val id: String? = null,
        val gid: String? = null,
        val placement_code: String? = null,
        val button_type: String? = null,
        val contents_info: NXPConsentPopupContentsInfo? = null,
        @SerializedName(value = "agreementStatus", alternate = ["agreement_status"])
        val agreementStatus: NXPUserConsentAgreementStatus = NXPUserConsentAgreementStatus.None,
        @SerializedName(value = "agreedAt", alternate = ["agreed_at"])
        val agreedAt: String? = null
    )
}
