/*
 * Fetches SDK keys from the SDK API using the current session's auth credential, and returns the
 * outcome as a Kotlin Result whose failures are logged under the GS_API_KEYS category. It also
 * holds two string constants.
 */
package com.callalin.core_ktx.security

import com.callalin.core.session.NXToySessionManager
import com.callalin.core_ktx.core.log.ToyLog
import com.callalin.core_ktx.core.log.model.Security
import com.callalin.core_ktx.core.networking.rpcs.inface.sdkapi.NXPSdkApiRequestManager
import com.callalin.core_ktx.core.networking.rpcs.inface.security.request.NXPGetSdkKeysReuqest
import com.callalin.core_ktx.core.networking.rpcs.inface.security.response.NXPGetSdkKeysResponse
import com.callalin.core_ktx.core.utils.ExcludeFromDocs

@ExcludeFromDocs
object NXPSecurity {
    const val INCART_API_KEY = "incart"

    const val BOARA_API_KEY = "boara"

    /**
     * Suspends until the request manager's execute returns. A failure is only logged, not
     * consumed, so callers receive the same Result and must handle the failure case themselves.
     */
    suspend  fun getSdkKeys(): Result<NXPGetSdkKeysResponse> {
        val authRequestCredential = NXToySessionManager.getInstance().authRequestCredential
        val request = NXPGetSdkKeysReuqest(authRequestCredential)

        val result =
            NXPSdkApiRequestManager().execute(request, NXPGetSdkKeysResponse::class.java)

        result.onFailure {
            ToyLog.e(
                Security.GS_API_KEYS,
                "GetSdkKeys failed: $it"
            )
        }
        return result
    }
}
