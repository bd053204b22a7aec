package com.callalin.core_ktx.core.utils

import com.callalin.core_ktx.core.NXPErrorCode

/**
 * The texts shown for network errors, by language. A language without its own text gets English.
 */
object NXPNetworkUtil {
    @Suppress("EnumEntryName")
    enum class ResourceId { check_network, request_failed }

    private val texts: Map<String, Map<ResourceId, String>> = mapOf(
        "en" to mapOf(
            ResourceId.check_network to "Please check your network connection.",
            ResourceId.request_failed to "The request failed. Please try again."
        ),
        "ko" to mapOf(
            ResourceId.check_network to "네트워크 연결 상태를 확인해 주세요.",
            ResourceId.request_failed to "요청에 실패했습니다. 다시 시도해 주세요."
        )
    )

    /** True for the codes of a missing, lost or timed-out connection. */
    fun isNetworkError(errorCode: Int): Boolean = errorCode in setOf(
        NXPErrorCode.INVALID_NETWORK.code,
        NXPErrorCode.NETWORK_TIMEOUT.code,
        NXPErrorCode.NETWORK_UNAVAILABLE.code,
        NXPErrorCode.NETWORK_CONNECTION_LOST.code
    )

    /** [locale] is a language or locale code such as "ko" or "ko_KR". */
    fun getLocaleText(locale: String?, resourceId: ResourceId): String {
        val language = locale.orEmpty().substringBefore('_').substringBefore('-').lowercase()
        return (texts[language] ?: texts.getValue("en")).getValue(resourceId)
    }

    fun convertLocalizedErrorText(language: String?, errorCode: NXPErrorCode): String =
        getLocaleText(language, if (isNetworkError(errorCode.code)) ResourceId.check_network else ResourceId.request_failed)
}
