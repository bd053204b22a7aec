package kr.co.callalin.npaccount.auth.request

import com.callalin.core.requestpostman.constants.NXToyCryptoType
import com.callalin.core.requestpostman.constants.NXToyRequestMethod
import com.callalin.core.requestpostman.request.NXToyBoltRequest
import com.callalin.core.session.NXToySessionManager
import kr.co.callalin.npaccount.auth.result.NXToyEmailPolicyResult
import kr.co.callalin.npaccount.auth.result.NXToyFundsSettlementPolicyResult
import kr.co.callalin.npaccount.auth.result.NXToyGetPolicyListResult
import kr.co.callalin.npaccount.auth.result.NXToyPhoneNumberPolicyResult

/**
 * The collection policies of the signed-in user, for the carrier (MCC/MNC) of the device's SIM.
 */
class NXToyGetPolicyListRequest(mcc: Int, mnc: Int) : NXToyBoltRequest(
    NXToySessionManager.getInstance().authRequestCredential, NXToyCryptoType.COMMON, NXToyCryptoType.COMMON
) {
    init {
        super.addPathToHttpURL("/sdk/getPolicyList.nx")
        setMessageBody(hashMapOf<String, Any>("mcc" to mcc, "mnc" to mnc))
        method = NXToyRequestMethod.POST
        resultClass = NXToyGetPolicyListResult::class.java
    }
}

/** The e-mail collection policy of the signed-in user. */
class NXToyGetEmailPolicyRequest : NXToyBoltRequest(
    NXToySessionManager.getInstance().authRequestCredential, NXToyCryptoType.COMMON, NXToyCryptoType.COMMON
) {
    init {
        super.addPathToHttpURL("/sdk/getEmailPolicy.nx")
        setMessageBody(hashMapOf<String, Any>())
        method = NXToyRequestMethod.POST
        resultClass = NXToyEmailPolicyResult::class.java
    }
}

/** Agrees to the e-mail collection policy with the given address. */
class NXToyPutEmailPolicyRequest(email: String) : NXToyBoltRequest(
    NXToySessionManager.getInstance().authRequestCredential, NXToyCryptoType.COMMON, NXToyCryptoType.COMMON
) {
    init {
        super.addPathToHttpURL("/sdk/putEmailPolicy.nx")
        setMessageBody(hashMapOf<String, Any>("email" to email))
        method = NXToyRequestMethod.POST
        resultClass = NXToyEmailPolicyResult::class.java
    }
}

/** Withdraws the e-mail collection policy of the given address. */
class NXToyDeleteEmailPolicyRequest(email: String) : NXToyBoltRequest(
    NXToySessionManager.getInstance().authRequestCredential, NXToyCryptoType.COMMON, NXToyCryptoType.COMMON
) {
    init {
        super.addPathToHttpURL("/sdk/deleteEmailPolicy.nx")
        setMessageBody(hashMapOf<String, Any>("email" to email))
        method = NXToyRequestMethod.POST
        resultClass = NXToyEmailPolicyResult::class.java
    }
}

/** The phone number collection policy of the given number ({countryCode}{number}). */
class NXToyGetPhoneNumberPolicyRequest(phoneNumber: String) : NXToyBoltRequest(
    NXToySessionManager.getInstance().authRequestCredential, NXToyCryptoType.COMMON, NXToyCryptoType.COMMON
) {
    init {
        super.addPathToHttpURL("/sdk/getPhoneNumberPolicy.nx")
        setMessageBody(hashMapOf<String, Any>("phoneNumber" to phoneNumber))
        method = NXToyRequestMethod.POST
        resultClass = NXToyPhoneNumberPolicyResult::class.java
    }
}

/** Agrees to the phone number collection policy with the given number ({countryCode}{number}). */
class NXToyPutPhoneNumberPolicyRequest(phoneNumber: String) : NXToyBoltRequest(
    NXToySessionManager.getInstance().authRequestCredential, NXToyCryptoType.COMMON, NXToyCryptoType.COMMON
) {
    init {
        super.addPathToHttpURL("/sdk/putPhoneNumberPolicy.nx")
        setMessageBody(hashMapOf<String, Any>("phoneNumber" to phoneNumber))
        method = NXToyRequestMethod.POST
        resultClass = NXToyPhoneNumberPolicyResult::class.java
    }
}

/** Withdraws the phone number collection policy of the given number. */
class NXToyDeletePhoneNumberPolicyRequest(phoneNumber: String) : NXToyBoltRequest(
    NXToySessionManager.getInstance().authRequestCredential, NXToyCryptoType.COMMON, NXToyCryptoType.COMMON
) {
    init {
        super.addPathToHttpURL("/sdk/deletePhoneNumberPolicy.nx")
        setMessageBody(hashMapOf<String, Any>("phoneNumber" to phoneNumber))
        method = NXToyRequestMethod.POST
        resultClass = NXToyPhoneNumberPolicyResult::class.java
    }
}

/** Sends the birth month (yyyyMM) the funds settlement age check asked for. */
class NXToyPutFundsSettlementPolicyRequest(mnc: Int, mcc: Int, birth: String) : NXToyBoltRequest(
    NXToySessionManager.getInstance().authRequestCredential, NXToyCryptoType.COMMON, NXToyCryptoType.COMMON
) {
    init {
        super.addPathToHttpURL("/sdk/putFundsSettlementPolicy.nx")
        setMessageBody(hashMapOf<String, Any>("mnc" to mnc, "mcc" to mcc, "birth" to birth))
        method = NXToyRequestMethod.POST
        resultClass = NXToyFundsSettlementPolicyResult::class.java
    }
}
