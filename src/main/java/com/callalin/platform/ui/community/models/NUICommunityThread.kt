package com.callalin.platform.ui.community.models

/**
 * A community thread as the community API sends it (place3 of the home, board thread lists).
 * createDate is a decimal count of seconds.
 */
data class NUICommunityThread(
    val threadId: Long = 0L,
    val boardId: Long = 0L,
    val boardTitle: String? = null,
    val title: String? = null,
    val headlineName: String? = null,
    val threadType: String? = null,
    val pictureCount: Int = 0,
    val videoCount: Int = 0,
    val user: NUICommunityUser? = null,
    val createDate: String? = null,
    val externalLink: String? = null,
    val isAosHide: Boolean = false
) {
    enum class Type {
        NORMAL,
        SURVEY;

        companion object {
            // Matches the constant name; an unknown or null name returns null.
            fun valueOrNullOf(name: String?): Type? = entries.find { it.name == name }
        }
    }
}
