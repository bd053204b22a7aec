package com.callalin.platform.ui.store.vendor.google.review

import android.app.Activity
import com.google.android.play.core.review.ReviewManagerFactory
import com.callalin.platform.ui.store.NUIStoreLog

/**
 * Asks Play for the in-app review flow and launches it on the activity. There is no result: Play
 * decides whether the review card is shown.
 */
internal object GoogleStoreReviewManager {
    fun requestStoreReview(activity: Activity) {
        val manager = ReviewManagerFactory.create(activity)
        manager.requestReviewFlow().addOnCompleteListener { task ->
            if (task.isSuccessful) {
                manager.launchReviewFlow(activity, task.result)
            } else {
                NUIStoreLog.dd("[requestStoreReview] requestReviewFlow failed: ${task.exception}")
            }
        }
    }
}
