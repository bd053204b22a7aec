package com.callalin.platform.ui.community.interfaces

import com.callalin.platform.ui.community.models.NUICommunityThreadsInfo

/**
 * A home view that shows the threads of the sub board a TAB banner links to.
 */
interface NUICommunitySubBannerCallback {
    fun setSubBoardThreads(subBoardId: Int, threadsResponse: NUICommunityThreadsInfo)
}
