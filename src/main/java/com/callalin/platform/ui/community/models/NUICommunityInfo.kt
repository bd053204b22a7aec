package com.callalin.platform.ui.community.models

data class NUICommunityInfo(
    val communityId: Long = 0L,
    val userTitle: String? = null,
    val languageCode: String? = null,
    val countryCodes: List<String>? = null,
    val alias: String? = null,
    val communityHome: NUICommunityHome? = null,
    val lastAdminThread: NUILastAdminThreadInfo? = null
) {
    companion object {
        private const val COUNTRY_CODE_ALL = "ALL"
    }

    // Uses the device country when no codes are set or it is covered by them, else falls back to a listed code.
    fun resolveCountryCode(deviceCountryCode: String): String {
        // Null or only blank entries leave no codes, so the device country is returned unchanged.
        val codes = countryCodes
            ?.filterNot { it.isBlank() }
            ?: emptyList()

        return when {
            codes.isEmpty() -> deviceCountryCode
            // Matching ignores case, and the ALL wildcard accepts any device country.
            codes.any { it.equals(COUNTRY_CODE_ALL, ignoreCase = true) || it.equals(deviceCountryCode, ignoreCase = true) } -> deviceCountryCode
            else -> codes.last()
        }
    }
}
