/*
 * Describes a GET request for the recipes of a base plate in a given group.
 */
package com.callalin.core_ktx.core.networking.rpcs.inface.sdkapi.plate.request

import com.callalin.core.android.NXPApplicationConfigManager
import com.callalin.core.preference.NXToyCommonPreferenceController
import com.callalin.core.requestpostman.request.NXPAuthRequestCredential
import com.callalin.core.session.NXToySessionManager
import com.callalin.core_ktx.core.networking.NXPHttpMethod
import com.callalin.core_ktx.core.networking.rpcs.inface.sdkapi.NXPSdkApiRequestBase

internal class NXPPlateRequest(val group: Int) : NXPSdkApiRequestBase() {

    override val path: String
        get() = "/contents/base-plate/recipes"

    override val httpMethod: NXPHttpMethod = NXPHttpMethod.GET

    /**
     * Taken from the current session once, when the object is created.
     */
    override var authRequestCredential: NXPAuthRequestCredential =
        NXToySessionManager.getInstance().authRequestCredential

    /**
     * Reads the locale, country, store type and app id from the preference and config singletons.
     * This happens once at construction, so a later locale or country change does not reach an
     * already built request.
     */
    override val additionalHeaders: Map<String, Any> = buildMap<String, Any> {
        val preferences = NXToyCommonPreferenceController.getInstance()
        val configManager = NXPApplicationConfigManager.getInstance()
        this["locale"] = preferences.locale
        this["accept-country"] = preferences.country
        this["app-market"] = configManager.storeType
        this["app-package"] = preferences.appId
    }

    override val pathVariable: List<Pair<String, Any?>> = emptyList()

    /**
     * The constructor's group number is sent under the group-code key.
     */
    override val requestValues: Map<String, Any?>? = mapOf("group-code" to this.group)
}
