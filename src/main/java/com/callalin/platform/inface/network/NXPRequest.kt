/*
 * Describes one HTTP call: target URL, method defaulting to POST, optional headers and optional
 * body text.
 */
package com.callalin.platform.inface.network

data class NXPRequest(
    val requestUrl: String,
    val httpMethod: String = "POST",
    var headers: HashMap<String, String>?,
    val requestBody: String?
)
