/*
 * Holds community threads, paging counts and a board title that is empty unless set.
 */
package com.callalin.platform.ui.community.models

data class NUICommunityThreadsInfo(
    val threads: List<NUICommunityThread> = emptyList(),
    val totalElements: Int = 0,
    val totalPages: Int = 0,
    val numberOfElements: Int = 0,
    val boardTitle: String? = ""
)
