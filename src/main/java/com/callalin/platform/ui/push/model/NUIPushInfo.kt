/*
 * Groups a parsed push message with its raw bundle map and activity-detection log data.
 */
package com.callalin.platform.ui.push.model

internal data class NUIPushInfo(
    val message: NUINotificationMessage,
    val bundleMap: Map<String, Any>,
    val activityDetectionLogInfo: NUIActivityDetectionLogInfo
)
