/*
 * Caches consent popup responses in preferences, with one entry per guid that holds a map from
 * placement code to response. Both getCachedResponse and saveCacheIfNeeded read that entry through
 * makeCacheHashMap, so saving one placement keeps the others: with A and B stored, saving A again
 * writes the map back with B unchanged. The map is stored as JSON turned into hex by
 * toHexByteString and read back with NXByteUtil.HexStringToBytes, so these two encodings must stay
 * paired.
 */
package com.callalin.core_ktx.core.networking.rpcs.inface.sdkapi.userconsent.request

import com.google.gson.JsonObject
import com.google.gson.reflect.TypeToken
import com.callalin.core.preference.NXToyCommonPreferenceController
import com.callalin.core.util.NXByteUtil
import com.callalin.core_ktx.core.log.ToyLog
import com.callalin.core_ktx.core.networking.interfaces.NXPIOCacheable
import com.callalin.core_ktx.core.networking.interfaces.NXPResponse
import com.callalin.core_ktx.core.networking.rpcs.inface.sdkapi.userconsent.model.NXPUserConsentAgreementStatus
import com.callalin.core_ktx.core.networking.rpcs.inface.sdkapi.userconsent.response.NXPGetConsentPopupResponse
import com.callalin.core_ktx.core.utils.NXPJsonUtil
import java.util.HashMap
import java.util.LinkedHashMap

abstract class NXPUserConsentCacheableRequestBase(
    val guid: String,
    private val placementCode: String
): NXPUserConsentRequestBase(), NXPIOCacheable {

    override val identifier: String = "UserConsent_$guid"

    override val preferenceController: NXToyCommonPreferenceController
        get() = super.preferenceController

    override fun getCachedResponse(): NXPResponse? {
        ToyLog.dd("### getCachedResult()")
        // Without both keys there is no cache entry to look up, so the method reports a miss.
        if (guid.isEmpty() || placementCode.isEmpty()) {
            return null
        }
        val cachedValue = preferenceController.getCachedResponse(identifier)
        val cache: HashMap<String, NXPGetConsentPopupResponse> = makeCacheHashMap(cachedValue)
        return cache[placementCode]
    }

    private fun makeCacheHashMap(cachedValue: String?): HashMap<String, NXPGetConsentPopupResponse> {
        val typeToken = TypeToken.getParameterized(HashMap::class.java, String::class.java, NXPGetConsentPopupResponse::class.java).type
        val bytes = NXByteUtil.HexStringToBytes(cachedValue.orEmpty())
        // When parsing yields null, an empty map is returned so that callers can still read it and
        // add to it.
        return NXPJsonUtil.fromObject(String(bytes), typeToken) as HashMap<String, NXPGetConsentPopupResponse>? ?: LinkedHashMap()
    }

    override fun saveCacheIfNeeded(nxpResponse: NXPResponse) {
        ToyLog.dd("### saveCacheIfNeeded()")
        val saveResponse: JsonObject? = NXPJsonUtil.fromJsonString(nxpResponse.toJsonString())
        if (guid.isEmpty() || placementCode.isEmpty()) {
            ToyLog.dd("### Invalid cache key information")
            return
        }

        // The status sits in the result object, under the key the response is written with.
        val jElement = saveResponse?.getAsJsonObject("result")?.get("agreementStatus")
        // A missing agreementStatus is read as 0.
        val agreementStatus = jElement?.asInt ?: 0
        // Only statuses above None are stored, so a response with no recorded choice never enters
        // the cache.
        if (agreementStatus <= NXPUserConsentAgreementStatus.None.value) {
            ToyLog.dd("### agreement_status type '0' is not cached")
            return
        }
        val cachedValue = preferenceController.getCachedResponse(identifier)
        val cache: HashMap<String, NXPGetConsentPopupResponse> = makeCacheHashMap(cachedValue)
        // If the response cannot be parsed back into the popup response type, the method returns
        // here and the stored map stays as it was.
        cache[placementCode] = NXPJsonUtil.fromObject(nxpResponse.toJsonString(), NXPGetConsentPopupResponse::class.java) ?: return

        preferenceController.setCachedResponse(identifier, cache.toHexByteString())
        ToyLog.dd("### saveCacheIfNeeded is completed")
    }

    override fun removeCacheResponse(): Boolean {
        // Removes the whole entry for the guid, which drops the cached responses for every
        // placement at once, and always returns true.
        NXToyCommonPreferenceController.getInstance().removeCacheResponse(identifier)
        return true
    }
}
