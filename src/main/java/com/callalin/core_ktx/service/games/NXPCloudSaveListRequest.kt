/*
 * Describes the GET request that lists cloud-save metadata. The game and user ids travel as extra
 * headers, not in the path. The credential behind the auth header is taken from the session
 * manager once, when the request object is built.
 */
package com.callalin.core_ktx.service.games

import com.callalin.core.requestpostman.request.NXPAuthRequestCredential
import com.callalin.core.session.NXToySessionManager
import com.callalin.core_ktx.core.networking.NXPHttpMethod
import com.callalin.core_ktx.core.networking.rpcs.inface.sdkapi.NXPSdkApiRequestBase
import com.callalin.core_ktx.core.utils.ExcludeFromDocs

@ExcludeFromDocs
data class NXPCloudSaveListRequest (val gid: String, val guid: String) :
    NXPSdkApiRequestBase() {
    override val httpMethod: NXPHttpMethod = NXPHttpMethod.GET
    override var authRequestCredential: NXPAuthRequestCredential = NXToySessionManager.getInstance().authRequestCredential
    /**
     * Built on every read, so a token renewed by updateWith is sent when the request is retried.
     */
    override val headers: MutableMap<String, Any> get() = updateAuthToken(super.headers).toMutableMap()
    /**
     * Both ids are non-null here; getCloudSaveList substitutes "0" for a missing user id before
     * building this request.
     */
    override val additionalHeaders: Map<String, Any?> = mapOf("gid" to gid, "guid" to guid)
    /**
     * Empty because the path has no placeholders to fill.
     */
    override val pathVariable: List<Pair<String, Any>> = listOf()
    override val path: String= "/user-meta/cloud-save/meta/list"
}
