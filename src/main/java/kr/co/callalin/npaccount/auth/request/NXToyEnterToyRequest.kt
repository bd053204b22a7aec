package kr.co.callalin.npaccount.auth.request

import com.callalin.core.preference.NXToyCommonPreferenceController
import com.callalin.core.requestpostman.constants.NXToyCryptoType
import com.callalin.core.requestpostman.constants.NXToyRequestMethod
import com.callalin.core.session.NXToySessionManager
import com.callalin.core.requestpostman.request.NXToyBoltRequest
import kr.co.callalin.npaccount.auth.result.internal.EnterToyResult

/**
 * The SDK's start-up call: the carrier codes and the terms and policy API versions in the body,
 * encrypted COMMON; the answer comes back plain.
 */
class NXToyEnterToyRequest(
    mnc: Int,
    mcc: Int
) : NXToyBoltRequest(NXToySessionManager.getInstance().authRequestCredential, NXToyCryptoType.COMMON, NXToyCryptoType.NONE) {
    init {
        super.addPathToHttpURL("/sdk/enterToy.nx")

        val pref = NXToyCommonPreferenceController.getInstance()
        setMessageBody(
            hashMapOf<String, Any>(
                "mcc" to mcc,
                "mnc" to mnc,
                "termsApiVer" to pref.termsApiVer,
                "policyApiVer" to pref.policyApiVer
            )
        )

        method = NXToyRequestMethod.POST
        resultClass = EnterToyResult::class.java
    }
}
