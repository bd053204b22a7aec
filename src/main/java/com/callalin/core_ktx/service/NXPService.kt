/*
 * Serves as a process-wide facade. The INXPService environment and flag queries are forwarded to
 * an implementation supplied through bindService, while getCountry and fetchGtable send network
 * requests directly. bindService must run before any forwarded call. fetchGtable caches its latest
 * successful response in gtable.
 */
package com.callalin.core_ktx.service

import com.callalin.core.android.NXPApplicationConfigManager
import com.callalin.core.session.NXToySessionManager
import com.callalin.core_ktx.auth.NXPAuth
import com.callalin.core_ktx.auth.NXPAuthenticationEnvironment
import com.callalin.core_ktx.core.log.ToyLog
import com.callalin.core_ktx.core.log.model.DefaultCategory
import com.callalin.core_ktx.core.networking.NXPError
import com.callalin.core_ktx.core.networking.NXPNetworkCallback
import com.callalin.core_ktx.core.networking.rpcs.bolt.NXPBoltRequestManager
import com.callalin.core_ktx.core.networking.rpcs.bolt.auth.request.NXPGetCountryRequest
import com.callalin.core_ktx.core.networking.rpcs.bolt.auth.response.NXPGetCountryResponse
import com.callalin.core_ktx.core.networking.rpcs.inface.NXPInfaceRequestManager
import com.callalin.core_ktx.core.networking.rpcs.inface.gtable.request.NXPGtableRequest
import com.callalin.core_ktx.core.networking.rpcs.inface.gtable.response.NXPGtableResponse

object NXPService : INXPService {

    /**
     * Target of every overridden method; reading it before bindService has run throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var service: INXPService
    /**
     * Null until a fetchGtable call succeeds; a failed fetch leaves the previous value in place.
     */
    var gtable: NXPGtableResponse? = null
    /**
     * Calling this again replaces the delegate, and later forwarded calls use the new one.
     */
    fun bindService(iService: INXPService) {
        service = iService
    }

    override fun getAuthenticationEnvironment(): NXPAuthenticationEnvironment {
        return service.getAuthenticationEnvironment()
    }

    override fun useNexonOTP(): Boolean {
        return service.useNexonOTP()
    }

    override fun useArenaSimpleSignUp(): Boolean {
        return service.useArenaSimpleSignUp()
    }

    override fun useKrpcSimpleSignUp(): Boolean {
        return service.useKrpcSimpleSignUp()
    }

    override fun useArena2FA(): Boolean {
        return service.useArena2FA()
    }

    override fun canDeleteKRPCAccount(): Boolean {
        return service.canDeleteKRPCAccount()
    }

    override fun canDeleteGlobalAccount(): Boolean {
        return service.canDeleteGlobalAccount()
    }

    override fun getAppAppAuthLoginIconUrl(): String {
        return service.getAppAppAuthLoginIconUrl()
    }

    /**
     * Sends mnc and mcc together with the session credential and NXPAuth.requestConfiguration
     * through the Bolt request manager. The caller's callback is passed through unchanged, so
     * nothing is cached or logged here.
     */
    fun getCountry(
        mnc: Int,
        mcc: Int,
        callback: NXPNetworkCallback<NXPGetCountryResponse>
    ) {
        val requestManager = NXPBoltRequestManager()
        val authRequestCredential = NXToySessionManager.getInstance().authRequestCredential

        val request = NXPGetCountryRequest(
            authRequestCredential,
            NXPAuth.requestConfiguration,
            mnc,
            mcc
        )

        requestManager.enqueue(
            request,
            NXPGetCountryResponse::class.java,
            callback
        )
    }
    /**
     * The callback may be null; in that case the fetch only refreshes gtable and logs failures.
     */
    fun fetchGtable(callback: NXPNetworkCallback<NXPGtableResponse>?) {
        val serviceId = NXPApplicationConfigManager.getInstance().serviceId

        val request = NXPGtableRequest(serviceId)

        val requestManager = NXPInfaceRequestManager()
        requestManager.enqueue(request, NXPGtableResponse::class.java, object :
            NXPNetworkCallback<NXPGtableResponse> {
            override fun onSuccess(response: NXPGtableResponse) {
                // The response is stored before the callback runs, so code inside onSuccess
                // already sees the new gtable.
                gtable = response

                callback?.onSuccess(response)
            }

            override fun onFailure(nxpError: NXPError) {
                // A null errorText is logged as an empty string; the error is still forwarded to
                // the caller afterwards.
                ToyLog.e(
                    DefaultCategory.COMMON,
                    "fetch Gtable Failed.",
                    nxpError.errorCode,
                    nxpError.errorText ?: ""
                )

                callback?.onFailure(nxpError)
            }
        })
    }
}
