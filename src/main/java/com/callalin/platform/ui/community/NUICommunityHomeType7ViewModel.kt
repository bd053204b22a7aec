package com.callalin.platform.ui.community

import com.callalin.platform.ui.community.models.NUICommunityInfo

/**
 * Type 7 pages hold three banners: one big, two small.
 */
class NUICommunityHomeType7ViewModel(
    communityInfo: NUICommunityInfo
) : NUICommunityHomeBannerViewModelBase(communityInfo, 3)
