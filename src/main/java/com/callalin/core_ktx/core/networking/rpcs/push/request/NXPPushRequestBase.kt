/*
 * Supplies defaults shared by each push request: the push server base URL and headers carrying the
 * time-zone offset and the service ID. There are no additional headers unless a subclass overrides
 * them.
 */
package com.callalin.core_ktx.core.networking.rpcs.push.request

import com.callalin.core.android.NXPApplicationConfigInterface
import com.callalin.core.android.NXPApplicationConfigManager
import com.callalin.core_ktx.core.networking.interfaces.NXPRequest
import com.callalin.core_ktx.core.utils.NXPDateUtil

public abstract class NXPPushRequestBase : NXPRequest {
    /**
     * Evaluated once in the base constructor, before any subclass property is initialised.
     */
    override val headers: Map<String?, Any?>? = mapOf(
        "timeZone" to NXPDateUtil.getCurrentTimeZoneOffset(),
        "x-toy-service-id" to NXPApplicationConfigManager.getInstance().serviceId,
    )

    override val additionalHeaders: Map<String?, Any?>? = emptyMap()

    override val baseUrl: String =
        NXPApplicationConfigManager.getInstance().getServerURL(NXPApplicationConfigInterface.ServerType.Push)
}
