/*
 * Holds the URL, headers, scheme callbacks and link lists that GSInAppWeb turns into one web
 * request.
 */
package kr.co.callalin.npaccount.web

import com.callalin.core_ktx.core.extensions.orEmptyJsonString
import com.callalin.core_ktx.core.utils.NXPJsonUtil

/**
 * As a data class, only url counts in equals, hashCode and copy; the properties declared in the
 * body are ignored there.
 */
data class GSInAppWebRequestInfo(
    var url: String = ""
) {
    var requestHeader: MutableMap<String, String>? = mutableMapOf()
    val schemeActions: MutableMap<String, (String, String) -> Unit> = mutableMapOf()
    val webLinkURLs: MutableList<String> = mutableListOf()
    val inAppWebLinkURLs: MutableList<String> = mutableListOf()

    override fun toString(): String = "${NXPJsonUtil.toJsonString(this).orEmptyJsonString()}"
}
