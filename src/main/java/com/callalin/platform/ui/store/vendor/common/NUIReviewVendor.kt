package com.callalin.platform.ui.store.vendor.common

import android.app.Activity

internal interface NUIReviewVendor {
    fun requestStoreReview(activity: Activity)
}
