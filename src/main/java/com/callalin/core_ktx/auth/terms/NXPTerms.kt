/*
 * Wraps term requests posted through NXToyRequestPostman and turns each result into a callback
 * carrying either data or an NXPError built from the result's error code, text and detail. Two
 * fetchTermsList overloads read term lists, one by a method string and one by an auth request
 * credential. agree and agreeTermsWithoutUpdateToyToken send accepted terms and report an npToken.
 * On success, agree sets the phone-number flag for the session credential's guid, while
 * agreeTermsWithoutUpdateToyToken pushes the terms and token into the session manager through
 * onUpdateUser.
 */
package com.callalin.core_ktx.auth.terms

import com.callalin.core.auth.AuthErrorCode
import com.callalin.core.preference.NXToyCommonPreferenceController
import com.callalin.core.requestpostman.NXToyRequestPostman
import com.callalin.core.requestpostman.request.NXPAuthRequestCredential
import com.callalin.core.requestpostman.request.NXToyRequest
import com.callalin.core.requestpostman.result.NXToyResult
import com.callalin.core.session.NXToySessionManager
import com.callalin.core.session.model.NXPSessionTerm
import com.callalin.core.session.model.NXPSessionTermAgree
import com.callalin.core.session.model.NXToyTerm
import com.callalin.core_ktx.core.networking.NXPError
import com.callalin.platform.auth.NXPUpdatedUser
import kr.co.callalin.npaccount.auth.request.NXPAgreeTermsWithTicketRequest
import kr.co.callalin.npaccount.auth.request.NXPAgreeTermsWithoutUpdateToyTokenRequest
import kr.co.callalin.npaccount.auth.request.NXPGetTermsListByGameTokenRequest
import kr.co.callalin.npaccount.auth.request.NXToyAgreeTermsRequest
import kr.co.callalin.npaccount.auth.request.NXToyGetTermsListRequest
import kr.co.callalin.npaccount.auth.result.NXPAgreeTermsWithoutUpdateToyTokenResult
import kr.co.callalin.npaccount.auth.result.NXPTermsListByGameTokenResult
import kr.co.callalin.npaccount.auth.result.NXToyAgreeTermResult
import kr.co.callalin.npaccount.auth.result.NXToyTermsListResult

object NXPTerms {
    /**
     * The value string is what goes into NXToyGetTermsListRequest, e.g. BASEPLATE sends
     * "baseplate".
     */
    enum class TermsMethod(val value: String) {
        APP("app"),
        BASEPLATE("baseplate")
    }
    /**
     * Succeeds only when the result is an NXToyTermsListResult whose errorCode equals
     * AuthErrorCode.Success.value; a result of any other type ends in the error branch with its
     * own code and text.
     */
    fun fetchTermsList(method: TermsMethod = TermsMethod.BASEPLATE, callback: (List<NXPSessionTerm>?, NXPError?) -> Unit) {
        NXToyRequestPostman.getInstance().postRequest(
            NXToyGetTermsListRequest(method.value)
        ) { result: NXToyResult ->
            val termsListResult = result as? NXToyTermsListResult
            if (termsListResult != null && termsListResult.errorCode == AuthErrorCode.Success.value) {
                callback(termsListResult.result.terms, null)
                return@postRequest
            }

            callback(
                null,
                NXPError(
                    result.errorCode,
                    result.errorText,
                    result.errorDetail
                )
            )
        }
    }

    @JvmStatic
    fun fetchTermsList(authRequestCredential: NXPAuthRequestCredential,
                       callback: (List<NXPSessionTermAgree>?, NXPError?) -> Unit) {
        NXToyRequestPostman.getInstance().postRequest(
            NXPGetTermsListByGameTokenRequest(authRequestCredential)
        ) { result: NXToyResult ->
            val termsListResult = result as? NXPTermsListByGameTokenResult
            if (termsListResult != null && termsListResult.errorCode == AuthErrorCode.Success.value) {
                callback(
                    termsListResult.result.termsAgree,
                    null
                )
                return@postRequest
            }

            callback(
                null,
                NXPError(
                    result.errorCode,
                    result.errorText,
                    result.errorDetail
                )
            )
        }
    }

    @JvmStatic
    fun agree(termsList: MutableList<NXToyTerm>, ticket: String?, iivKey: String?, callback: (String?, NXPError?) -> Unit) {
        // Read before posting, so the guid used after success is the one from the session at
        // request time.
        val authRequestCredential: NXPAuthRequestCredential = NXToySessionManager.getInstance().authRequestCredential

        // A null or empty ticket picks NXToyAgreeTermsRequest with the session credential; a
        // non-empty ticket picks NXPAgreeTermsWithTicketRequest with the stored uuid, e.g. ticket
        // "" takes the first branch.
        val request: NXToyRequest = if (ticket.isNullOrEmpty()) {
            NXToyAgreeTermsRequest(
                authRequestCredential, termsList, iivKey
            )
        } else {
            val uuid = NXToyCommonPreferenceController.getInstance().uuid
            NXPAgreeTermsWithTicketRequest(
                ticket, uuid, iivKey, termsList
            )
        }
        NXToyRequestPostman.getInstance().postRequest(
            request
        ) { result: NXToyResult ->
            val typedResult = (result as NXToyAgreeTermResult)
            if (typedResult.errorCode == AuthErrorCode.Success.value) {
                // A null guid becomes "" and skips the flag write.
                val guid = authRequestCredential.guid ?: ""
                if (guid.isNotEmpty()) {
                    resetPhoneNumberFlag(guid)
                }
                callback(typedResult.result.npToken, null)
                return@postRequest
            }
            callback(
                null,
                NXPError(
                    result.errorCode,
                    result.errorText,
                    result.errorDetail
                )
            )
        }
    }

    /**
     * The callback is optional; with null, the request still runs and the session is still updated
     * on success.
     */
    fun agreeTermsWithoutUpdateToyToken(termsList: MutableList<NXToyTerm>, callback: ((String?, NXPError?) -> Unit)? = null) {
        NXToyRequestPostman.getInstance().postRequest(
            NXPAgreeTermsWithoutUpdateToyTokenRequest(termsList)
        ) { result ->
            val typedResult = (result as NXPAgreeTermsWithoutUpdateToyTokenResult)
            if (typedResult.errorCode == AuthErrorCode.Success.value) {
                // The session is updated before the callback runs, so a caller reading the session
                // inside the callback sees the new npToken and terms list.
                NXToySessionManager.getInstance().onUpdateUser(NXPUpdatedUser.Builder()
                    .setLoginTermsList(termsList)
                    .setNpToken(typedResult.result.npToken).build()  )
            }
            // Same test as above, because typedResult and result are the same object.
            if (result.errorCode == AuthErrorCode.Success.value) {
                callback?.invoke(typedResult.result.npToken, null)
                return@postRequest
            } else {
                callback?.invoke(
                    null,
                    NXPError(
                        result.errorCode,
                        result.errorText,
                        result.errorDetail
                    )
                )
            }
        }
    }

    /**
     * Stores true under this guid in the common preference controller.
     */
    private fun resetPhoneNumberFlag(guid: String) {
        NXToyCommonPreferenceController.getInstance().setPhoneNumberFlag(guid, true)
    }
}
