/*
 * Gson model for a user-consent reply. It carries only the agreement status and the time of
 * agreement under "result". The class is open, so other responses can extend it.
 */
package com.callalin.core_ktx.core.networking.rpcs.inface.sdkapi.userconsent.response

import com.google.gson.annotations.SerializedName
import com.callalin.core_ktx.core.networking.rpcs.inface.sdkapi.NXPSdkApiResponseBase
import com.callalin.core_ktx.core.networking.rpcs.inface.sdkapi.userconsent.model.NXPUserConsentAgreementStatus

open class NXPUserConsentResponse(
    val result: ResultSet
) : NXPSdkApiResponseBase() {
    /**
     * Either key spelling fills each field. A missing agreementStatus stays None through the
     * default constructor.
     */
    data class ResultSet(
        @SerializedName(value = "agreementStatus", alternate = ["agreement_status"])
        val agreementStatus: NXPUserConsentAgreementStatus = NXPUserConsentAgreementStatus.None,
        @SerializedName(value = "agreedAt", alternate = ["agreed_at"])
        val agreedAt: String? = null
    )
}
