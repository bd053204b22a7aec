/*
 * Every field has a default, so it can be built with no arguments.
 */
package com.callalin.core_ktx.core.networking.rpcs.community.model

data class NXPLastAdminThreadInfo(
    val threadId: Long = 0L,
    val boardId: Long = 0L,
    val release: String = "",
    val startDate: String = ""
)
