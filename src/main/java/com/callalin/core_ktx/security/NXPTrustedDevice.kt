/*
 * Checks trusted-device registration asynchronously. It builds a validation request from the
 * session's auth credential and enqueues it on an SDK API request manager. The manager's
 * two-method network callback is adapted into a single lambda taking a nullable response and a
 * nullable error.
 */
package com.callalin.core_ktx.security

import com.callalin.core_ktx.core.networking.NXPError
import com.callalin.core_ktx.core.networking.NXPNetworkCallback
import com.callalin.core.session.NXToySessionManager
import com.callalin.core_ktx.core.networking.rpcs.inface.sdkapi.NXPSdkApiRequestManager
import com.callalin.core_ktx.core.networking.rpcs.inface.security.request.NXPValidateTrustedDeviceRequest
import com.callalin.core_ktx.core.networking.rpcs.inface.security.response.NXPValidateTrustedDeviceResponse

object NXPTrustedDeviceKt {

    /**
     * 신뢰 단말 등록 상태를 검증합니다.
     *
     * 결과는 [callback]으로 응답 또는 에러 중 하나가 전달됩니다.
     */
    fun validateTrustedDevice(callback: (response: NXPValidateTrustedDeviceResponse?, error: NXPError?) -> Unit) {
        // The credential is read on every call, so the request carries whatever the session holds
        // at that moment.
        val authRequestCredential = NXToySessionManager.getInstance().authRequestCredential
        val request = NXPValidateTrustedDeviceRequest(authRequestCredential)
        val manager = NXPSdkApiRequestManager()

        // Each onSuccess becomes callback(response, null) and each onFailure becomes
        // callback(null, error), so callers tell the outcome apart by which argument is non-null.
        manager.enqueue(request, NXPValidateTrustedDeviceResponse::class.java, object :
            NXPNetworkCallback<NXPValidateTrustedDeviceResponse> {
            override fun onSuccess(response: NXPValidateTrustedDeviceResponse) {
                callback(response, null)
            }

            override fun onFailure(nxpError: NXPError) {
                callback(null, nxpError)
            }
        })
    }
}
