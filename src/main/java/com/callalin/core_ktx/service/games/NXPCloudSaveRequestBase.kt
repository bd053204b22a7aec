/*
 * Shared base for requests that address a single cloud save by its key. The key is turned into
 * UTF-8 bytes, hex-encoded and uppercased to form the last path segment. The auth headers are
 * rebuilt on every read from a credential captured at construction.
 */
package com.callalin.core_ktx.service.games

import com.callalin.core.requestpostman.request.NXPAuthRequestCredential
import com.callalin.core.session.NXToySessionManager
import com.callalin.core_ktx.core.extensions.toHexString
import com.callalin.core_ktx.core.networking.rpcs.inface.sdkapi.NXPSdkApiRequestBase
import com.callalin.core_ktx.core.utils.ExcludeFromDocs
import java.util.Locale

@ExcludeFromDocs
abstract class NXPCloudSaveRequestBase(val fileKey: String) : NXPSdkApiRequestBase() {
    override var pathVariable: List<Pair<String, Any>>? = null
    override var authRequestCredential: NXPAuthRequestCredential = NXToySessionManager.getInstance().authRequestCredential
    override val headers: MutableMap<String, Any> get() = updateAuthToken(super.headers).toMutableMap()
    /**
     * Computed once from the constructor key, so one request object always targets the same save.
     */
    override val path: String = "/user-meta/cloud-save/${fileKey.toByteArray().toHexString().uppercase(Locale.ROOT)}"
}
