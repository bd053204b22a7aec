/*
 * Builds a POST request that recovers a user with a ticket. The ticket goes in a message header,
 * locale, device, market and app fields go in the body, and the reply is parsed into
 * NXPSignInWithTicketResponse.
 */
package com.callalin.core.requestpostman.request

import com.callalin.core.preference.NXToyCommonPreferenceController
import com.callalin.core.requestpostman.constants.NXToyRequestMethod
import kr.co.callalin.npaccount.auth.result.NXPSignInWithTicketResponse

class NXPRecoverUserRequest(
    ticket: String,
    uuid: String,
    locale: String,
    appId: String,
    marketType: String
) : NXToyGWBoltRequest() {

    init {
        addPathToHttpURL("/sdk/recoverUserWithTicket.nx")

        putMessageHeader(mapOf(
            "ias-ticket" to ticket
        ))

        setMessageBody(mapOf(
            "os" to "A",
            "locale" to locale,
            "uuid" to uuid,
            "termsApiVer" to NXToyCommonPreferenceController.getInstance().termsApiVer,
            "mk" to marketType,
            "appId" to appId
        ))

        setMethod(NXToyRequestMethod.POST)

        setResultClass(NXPSignInWithTicketResponse::class.java)
    }
}
