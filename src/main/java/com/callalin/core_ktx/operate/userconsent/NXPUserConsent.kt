/*
 * Wraps three consent calls to a remote SDK API: fetching a consent popup's content, reading a
 * stored consent, and sending the user's choice. Each suspend method switches to the IO
 * dispatcher, creates a new request manager, replaces null string arguments with empty strings
 * (country excepted), and returns the manager's Result. Only the popup fetch logs failures,
 * through the private logging helper.
 */
package com.callalin.core_ktx.operate.userconsent

import com.callalin.core_ktx.core.extensions.orEmptyJsonString
import com.callalin.core_ktx.core.log.ToyLog
import com.callalin.core_ktx.core.log.model.Operate
import com.callalin.core_ktx.core.networking.NXPError
import com.callalin.core_ktx.core.networking.rpcs.inface.sdkapi.NXPSdkApiRequestManager
import com.callalin.core_ktx.core.networking.rpcs.inface.sdkapi.userconsent.request.NXPGetConsentPopupRequest
import com.callalin.core_ktx.core.networking.rpcs.inface.sdkapi.userconsent.request.NXPGetUserConsentRequest
import com.callalin.core_ktx.core.networking.rpcs.inface.sdkapi.userconsent.request.NXPSendUserConsentRequest
import com.callalin.core_ktx.core.networking.rpcs.inface.sdkapi.userconsent.response.NXPGetConsentPopupResponse
import com.callalin.core_ktx.core.networking.rpcs.inface.sdkapi.userconsent.response.NXPUserConsentResponse
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

object NXPUserConsent {
    /**
     * Records a failed call under the consent-popup operation with the error's JSON form, code and
     * text (empty when null); a null error logs nothing.
     */
    private fun sendPlexErrorLog(error: NXPError?) {
        if (error == null) {
            return
        }

        ToyLog.e(
            Operate.USER_CONSENT_POPUP,
            error.toJsonString(true).orEmptyJsonString(),
            error.errorCode,
            error.errorText ?: "",
        )
    }

    /**
     * Unlike getUserConsent and sendUserConsent, this takes placementCode before guid, so callers
     * passing arguments by position must keep that order.
     */
    suspend fun getConsentPopupInfo(
        gid: String?,
        placementCode: String?,
        guid: String?,
        country: String?,
        locale: String?,
    ): Result<NXPGetConsentPopupResponse> {
        return withContext(Dispatchers.IO) {
            val manager = NXPSdkApiRequestManager()
            run {
                // Country goes through untouched and may stay null, while the other four arguments
                // become empty strings when null.
                val request = NXPGetConsentPopupRequest(gid.orEmpty(), placementCode.orEmpty(), guid.orEmpty(), country, locale.orEmpty())
                val response =
                    manager.execute<NXPGetConsentPopupResponse>(
                        request,
                        NXPGetConsentPopupResponse::class.java
                    )
                // onFailure only adds the logging side effect and returns the same Result, so the
                // caller still receives the failure.
                return@withContext response.onFailure { ex ->
                    sendPlexErrorLog(ex as NXPError)
                }
            }
        }
    }

    suspend fun getUserConsent(
        gid: String?,
        guid: String?,
        placementCode: String?,
    ): Result<NXPUserConsentResponse> {
        return withContext(Dispatchers.IO) {
            val manager = NXPSdkApiRequestManager()
            run {
                val request = NXPGetUserConsentRequest(gid.orEmpty(), guid.orEmpty(), placementCode.orEmpty())
                val response =
                    manager.execute<NXPUserConsentResponse>(
                        request,
                        NXPUserConsentResponse::class.java
                    )
                // No logging happens here; a failure reaches the caller only through the returned
                // Result.
                return@withContext response
            }
        }
    }

    suspend fun sendUserConsent(
        gid: String?,
        guid: String?,
        placementCode: String?,
        isAgreed: Boolean,
    ): Result<NXPUserConsentResponse> {
        return withContext(Dispatchers.IO) {
            val manager = NXPSdkApiRequestManager()
            run {
                // The consent choice is sent as given, and each null identifier becomes an empty
                // string.
                val request = NXPSendUserConsentRequest(gid.orEmpty(), guid.orEmpty(), placementCode.orEmpty(), isAgreed)
                val response =
                    manager.execute<NXPUserConsentResponse>(
                        request,
                        NXPUserConsentResponse::class.java
                    )
                return@withContext response
            }
        }
    }
}
