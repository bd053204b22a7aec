/*
 * The banner base view model with the type number fixed at 6.
 */
package com.callalin.platform.ui.community

import com.callalin.platform.ui.community.models.NUICommunityInfo

class NUICommunityHomeType6ViewModel(
    communityInfo: NUICommunityInfo
) : NUICommunityHomeBannerViewModelBase(communityInfo, 6)
