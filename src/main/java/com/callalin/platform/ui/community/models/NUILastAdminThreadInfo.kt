/*
 * Holds thread and board ids plus release and start date strings, all zero or empty by default.
 */
package com.callalin.platform.ui.community.models

data class NUILastAdminThreadInfo(
    val threadId: Long = 0L,
    val boardId: Long = 0L,
    val release: String = "",
    val startDate: String = ""
)
