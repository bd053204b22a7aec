/*
 * Deletes the cloud save named by the key, reusing the base class's hex-encoded path and auth
 * headers.
 */
package com.callalin.core_ktx.service.games

import com.callalin.core_ktx.core.networking.NXPHttpMethod
import com.callalin.core_ktx.core.utils.ExcludeFromDocs

@ExcludeFromDocs
class NXPDeleteCloudSaveRequest(fileKey: String) :
    NXPCloudSaveRequestBase(fileKey) {
    override val httpMethod: NXPHttpMethod = NXPHttpMethod.DELETE

}
