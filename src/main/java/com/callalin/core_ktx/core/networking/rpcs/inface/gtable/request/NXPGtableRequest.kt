/*
 * Describes a GET request to the Gtable server for the JSON resource named by the gid passed to
 * the constructor, sent with an empty header map and no request values.
 */
package com.callalin.core_ktx.core.networking.rpcs.inface.gtable.request

import com.callalin.core.android.NXPApplicationConfigInterface
import com.callalin.core.android.NXPApplicationConfigManager
import com.callalin.core_ktx.core.networking.NXPHttpMethod
import com.callalin.core_ktx.core.networking.interfaces.assembledPaths
import com.callalin.core_ktx.core.networking.rpcs.inface.NXPInfaceRequestBase

class NXPGtableRequest(gid: String): NXPInfaceRequestBase() {

    override val baseUrl: String = NXPApplicationConfigManager.getInstance().getServerURL(
        NXPApplicationConfigInterface.ServerType.Gtable
    )
    /**
     * The gid gets the .json suffix here, so a gid of abc fills the gid path variable with
     * abc.json.
     */
    override val pathVariable: List<kotlin.Pair<String, Any>>? =
        listOf("gid" to "${gid}.json")
    override val path: String = "/${assembledPaths()}"
    /**
     * A getter, so each read returns a new empty map.
     */
    override val headers: MutableMap<String, Any>
        get() = mutableMapOf()
    override val requestValues: MutableMap<String, Any>? = null
    override val httpMethod: NXPHttpMethod = NXPHttpMethod.GET
}
