package com.callalin.platform.ui.auth.migration.arena

/**
 * What the migration notice shows: the account signed in now, when the previous account was last
 * used, and the page that explains the migration.
 */
data class NUIMigrationNoticeInfo(
    val currentLoginUser: NUICurrentUser,
    val connectedUser: NUIPrevUser,
    val noticeUrl: String
) {
    data class NUICurrentUser(val tpaType: Int, val email: String)

    data class NUIPrevUser(val previousLoginDate: String)
}
