/*
 * Mutable download-progress counters, with bytes and files each tracked as done versus total, that
 * default to zero and turn themselves into JSON through NXPJsonUtil.
 */
package com.callalin.platform.ui.obd.model

import com.callalin.core_ktx.core.extensions.orEmptyJsonString
import com.callalin.core_ktx.core.utils.ExcludeFromDocs
import com.callalin.core_ktx.core.utils.NXPJsonUtil
import org.json.JSONObject

@ExcludeFromDocs
@Suppress("unused")
data class NUIObdDownloadInformation(
    var downloadedBytes: Long = 0,
    var totalBytes: Long = 0,
    var downloadedFileCount: Int = 0,
    var totalFileCount: Int = 0,
) {
    /**
     * Parses the output of toJsonString, so the object and string forms come from the same
     * serialization.
     */
    fun toJsonObject(): JSONObject {
        return JSONObject(toJsonString())
    }

    fun toJsonString(): String {
        return NXPJsonUtil.toJsonString(this).orEmptyJsonString()
    }
}
