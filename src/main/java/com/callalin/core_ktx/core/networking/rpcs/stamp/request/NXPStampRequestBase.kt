/*
 * Shared base for the stamp requests. It fixes the base URL to the Store server address from the
 * application config, and builds a common header set from the ticket, stored preferences and
 * device values.
 */
package com.callalin.core_ktx.core.networking.rpcs.stamp.request

import com.callalin.core.android.NXPApplicationConfigInterface
import com.callalin.core.android.NXPApplicationConfigManager
import com.callalin.core.preference.NXToyCommonPreferenceController
import com.callalin.core_ktx.core.android.NXPDevice
import com.callalin.core_ktx.core.networking.interfaces.NXPRequest
import com.callalin.core_ktx.core.utils.NXPDateUtil

/**
 * Stamp 서비스 Request 베이스 클래스
 */

sealed class NXPStampRequestBase(val ticket: String) : NXPRequest {

    final override val baseUrl: String

    /**
     * Evaluated once during construction, before the init block runs, so later preference changes
     * do not reach a request that is already built. A null oe or appSetId becomes an empty string.
     */
    override val headers: Map<String, Any> = run {
        val manager = NXToyCommonPreferenceController.getInstance()
        mapOf(
            "x-toy-ticket" to ticket,
            "timezone" to NXPDateUtil.getCurrentTimeZoneOffset(),
            "sdkUUID" to manager.uuid,
            "sdkUUID2" to manager.uuid2,
            "sdkVer" to "1.6.34",
            "os" to manager.os,
            "oe" to manager.oe.orEmpty(),
            "appVersionNumber" to manager.appVersionCode,
            "adid" to manager.advertisingId,
            "idfv" to NXPDevice.appSetId.orEmpty(),
        )
    }

    init {
        NXPApplicationConfigManager.getInstance().getServerURL(NXPApplicationConfigInterface.ServerType.Store).let {
            baseUrl = it
        }
    }
}
