package com.callalin.platform.ui.push.interfaces

import android.content.Context
import android.os.Bundle
import com.callalin.platform.ui.push.model.NUINotificationMessage

/** What the messaging service hands a push to: the engine forwarder or the native display. */
interface FcmInterface {
    fun notifyNotification(context: Context, message: NUINotificationMessage, extra: Bundle)

    fun onLocalPush(context: Context, bundle: Bundle, message: NUINotificationMessage)
}
