package com.callalin.core_ktx.core.networking.rpcs.community.model

/**
 * One thread of a community board as the community server sends it. Threads with [isAosHide] are
 * not shown on Android.
 */
data class NXPCommunityThread(
    val threadId: Long = 0L,
    val boardId: Long = 0L,
    val boardTitle: String? = null,
    val title: String? = null,
    val headlineName: String? = null,
    val threadType: String? = null,
    val pictureCount: Int = 0,
    val videoCount: Int = 0,
    val user: NXPCommunityUser? = null,
    val createDate: String? = null,
    val externalLink: String? = null,
    val isAosHide: Boolean = false
)
