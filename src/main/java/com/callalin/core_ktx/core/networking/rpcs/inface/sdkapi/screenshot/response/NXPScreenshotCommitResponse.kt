package com.callalin.core_ktx.core.networking.rpcs.inface.sdkapi.screenshot.response

import com.callalin.core_ktx.core.networking.rpcs.inface.sdkapi.NXPSdkApiResponseBase
import com.callalin.core_ktx.core.utils.ExcludeFromDocs

/** The answer to a screenshot commit; success carries no fields. */
@ExcludeFromDocs
class NXPScreenshotCommitResponse : NXPSdkApiResponseBase()
