package com.callalin.platform.ui.push.interfaces

import android.content.Context
import android.os.Bundle
import com.callalin.platform.ui.model.NUIError
import com.callalin.platform.ui.push.model.NUIActivityDetectionLogInfo
import com.callalin.platform.ui.push.model.NUINotificationMessage

interface NUIPushService {
    /**
     * Registration takes both the push token and npToken, and the outcome comes back through
     * npListener as an NUIError.
     */
    fun registerPush(
        context: Context,
        pushToken: String,
        npToken: String?,
        npListener: ((NUIError) -> Unit)?
    )

    fun hasCache(context: Context, pushToken: String, currentNpToken: String?): Boolean

    /**
     * Receive handling gets the activity-detection log info together with the message.
     */
    fun handlePushReceiveEvent(context: Context, message: NUINotificationMessage, activityDetectionInfo: NUIActivityDetectionLogInfo)

    fun handlePushClickEvent(context: Context, bundle: Bundle)
}
