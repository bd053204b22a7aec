package kr.co.callalin.npaccount.auth.request

import com.callalin.core.requestpostman.constants.NXToyCryptoType
import com.callalin.core.requestpostman.constants.NXToyRequestMethod
import com.callalin.core.requestpostman.request.NXPAuthRequestCredential
import com.callalin.core.requestpostman.request.NXToyBoltRequest
import com.callalin.core.session.NXToySessionManager
import com.callalin.core.session.model.NXToyTerm
import kr.co.callalin.npaccount.auth.result.NXPAgreeTermsWithoutUpdateToyTokenResult
import kr.co.callalin.npaccount.auth.result.NXPTermsListByGameTokenResult
import kr.co.callalin.npaccount.auth.result.NXToyAgreeTermResult
import kr.co.callalin.npaccount.auth.result.NXToyTermsListResult

// The terms requests of NXPTerms. Agreements carry the term ids and whether each was agreed.

private fun List<NXToyTerm>.agreements(): List<Map<String, Int>> =
    map { mapOf("termID" to it.termID, "isAgree" to it.isAgree) }

/** The terms the user must see, for [method] ("app" or "baseplate"). */
internal class NXToyGetTermsListRequest(method: String) : NXToyBoltRequest(
    NXToySessionManager.getInstance().authRequestCredential, NXToyCryptoType.COMMON, NXToyCryptoType.COMMON
) {
    init {
        addPathToHttpURL("/sdk/getTermsList.nx")
        setMessageBody(hashMapOf<String, Any>("method" to method))
        this.method = NXToyRequestMethod.POST
        resultClass = NXToyTermsListResult::class.java
    }
}

/** The agreements of the user the credential names. */
internal class NXPGetTermsListByGameTokenRequest(authRequestCredential: NXPAuthRequestCredential) : NXToyBoltRequest(
    authRequestCredential, NXToyCryptoType.COMMON, NXToyCryptoType.COMMON
) {
    init {
        addPathToHttpURL("/sdk/getTermsListByGameToken.nx")
        setMessageBody(hashMapOf<String, Any>())
        method = NXToyRequestMethod.POST
        resultClass = NXPTermsListByGameTokenResult::class.java
    }
}

/** Agrees to [termsList] for the signed-in user; the answer carries a new npToken. */
internal class NXToyAgreeTermsRequest(
    authRequestCredential: NXPAuthRequestCredential,
    termsList: List<NXToyTerm>,
    iivKey: String?
) : NXToyBoltRequest(authRequestCredential, NXToyCryptoType.COMMON, NXToyCryptoType.COMMON) {
    init {
        addPathToHttpURL("/sdk/agreeTerms.nx")
        setMessageBody(hashMapOf("terms" to termsList.agreements(), "iivKey" to (iivKey ?: "")))
        method = NXToyRequestMethod.POST
        resultClass = NXToyAgreeTermResult::class.java
    }
}

/** Agrees to [termsList] for the sign-in that [ticket] stands for. */
internal class NXPAgreeTermsWithTicketRequest(
    ticket: String,
    uuid: String,
    iivKey: String?,
    termsList: List<NXToyTerm>
) : NXToyBoltRequest(NXToySessionManager.getInstance().authRequestCredential, NXToyCryptoType.COMMON, NXToyCryptoType.COMMON) {
    init {
        addPathToHttpURL("/sdk/agreeTermsWithTicket.nx")
        setMessageBody(
            hashMapOf("ticket" to ticket, "uuid" to uuid, "terms" to termsList.agreements(), "iivKey" to (iivKey ?: ""))
        )
        method = NXToyRequestMethod.POST
        resultClass = NXToyAgreeTermResult::class.java
    }
}

/** Agrees to [termsList] without renewing the user's token in the session. */
internal class NXPAgreeTermsWithoutUpdateToyTokenRequest(termsList: List<NXToyTerm>) : NXToyBoltRequest(
    NXToySessionManager.getInstance().authRequestCredential, NXToyCryptoType.COMMON, NXToyCryptoType.COMMON
) {
    init {
        addPathToHttpURL("/sdk/agreeTermsWithoutUpdateToyToken.nx")
        setMessageBody(hashMapOf<String, Any>("terms" to termsList.agreements()))
        method = NXToyRequestMethod.POST
        resultClass = NXPAgreeTermsWithoutUpdateToyTokenResult::class.java
    }
}
