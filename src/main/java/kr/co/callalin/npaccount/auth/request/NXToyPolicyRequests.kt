package kr.co.callalin.npaccount.auth.request

import com.callalin.core.requestpostman.constants.NXToyCryptoType
import com.callalin.core.requestpostman.constants.NXToyRequestMethod
import com.callalin.core.requestpostman.request.NXToyBoltRequest
import com.callalin.core.requestpostman.result.NXToyResult
import com.callalin.core.session.NXToySessionManager
import kr.co.callalin.npaccount.auth.result.NXToyEmailPolicyResult
import kr.co.callalin.npaccount.auth.result.NXToyFundsSettlementPolicyResult
import kr.co.callalin.npaccount.auth.result.NXToyGetPolicyListResult
import kr.co.callalin.npaccount.auth.result.NXToyPhoneNumberPolicyResult

/** A policy request of the signed-in user: a Bolt POST of [body] to [path], answered as [result]. */
abstract class NXToyPolicyRequest(
    path: String,
    body: Map<String, Any>,
    result: Class<out NXToyResult>
) : NXToyBoltRequest(
    NXToySessionManager.getInstance().authRequestCredential, NXToyCryptoType.COMMON, NXToyCryptoType.COMMON
) {
    init {
        super.addPathToHttpURL(path)
        setMessageBody(HashMap(body))
        method = NXToyRequestMethod.POST
        resultClass = result
    }
}

/**
 * The collection policies of the signed-in user, for the carrier (MCC/MNC) of the device's SIM.
 */
class NXToyGetPolicyListRequest(mcc: Int, mnc: Int) : NXToyPolicyRequest(
    "/sdk/getPolicyList.nx", mapOf("mcc" to mcc, "mnc" to mnc), NXToyGetPolicyListResult::class.java
)

/** The e-mail collection policy of the signed-in user. */
class NXToyGetEmailPolicyRequest : NXToyPolicyRequest(
    "/sdk/getEmailPolicy.nx", mapOf(), NXToyEmailPolicyResult::class.java
)

/** Agrees to the e-mail collection policy with the given address. */
class NXToyPutEmailPolicyRequest(email: String) : NXToyPolicyRequest(
    "/sdk/putEmailPolicy.nx", mapOf("email" to email), NXToyEmailPolicyResult::class.java
)

/** Withdraws the e-mail collection policy of the given address. */
class NXToyDeleteEmailPolicyRequest(email: String) : NXToyPolicyRequest(
    "/sdk/deleteEmailPolicy.nx", mapOf("email" to email), NXToyEmailPolicyResult::class.java
)

/** The phone number collection policy of the given number ({countryCode}{number}). */
class NXToyGetPhoneNumberPolicyRequest(phoneNumber: String) : NXToyPolicyRequest(
    "/sdk/getPhoneNumberPolicy.nx", mapOf("phoneNumber" to phoneNumber), NXToyPhoneNumberPolicyResult::class.java
)

/** Agrees to the phone number collection policy with the given number ({countryCode}{number}). */
class NXToyPutPhoneNumberPolicyRequest(phoneNumber: String) : NXToyPolicyRequest(
    "/sdk/putPhoneNumberPolicy.nx", mapOf("phoneNumber" to phoneNumber), NXToyPhoneNumberPolicyResult::class.java
)

/** Withdraws the phone number collection policy of the given number. */
class NXToyDeletePhoneNumberPolicyRequest(phoneNumber: String) : NXToyPolicyRequest(
    "/sdk/deletePhoneNumberPolicy.nx", mapOf("phoneNumber" to phoneNumber), NXToyPhoneNumberPolicyResult::class.java
)

/** Sends the birth month (yyyyMM) the funds settlement age check asked for. */
class NXToyPutFundsSettlementPolicyRequest(mnc: Int, mcc: Int, birth: String) : NXToyPolicyRequest(
    "/sdk/putFundsSettlementPolicy.nx", mapOf("mnc" to mnc, "mcc" to mcc, "birth" to birth),
    NXToyFundsSettlementPolicyResult::class.java
)
