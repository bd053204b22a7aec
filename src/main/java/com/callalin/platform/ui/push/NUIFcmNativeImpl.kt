/*
 * Handles notifications with no engine bridge: notifyNotification does nothing, and a local push
 * is only logged while the app runs in the foreground; in the background the service posts it,
 * passing false as the last argument.
 */
package com.callalin.platform.ui.push

import android.content.Context
import android.os.Bundle
import com.callalin.core.util.NXApplicationUtil
import com.callalin.core_ktx.core.log.ToyLog
import com.callalin.core_ktx.core.log.model.Push
import com.callalin.platform.ui.push.interfaces.FcmInterface
import com.callalin.platform.ui.push.model.NUINotificationMessage

class NUIFcmNativeImpl(val service: NUIBaseFcmMessagingServiceImpl) : FcmInterface {
    override fun notifyNotification(context: Context, message: NUINotificationMessage, extra: Bundle) {
        // no-op
    }

    override fun onLocalPush(context: Context, bundle: Bundle, message: NUINotificationMessage) {
        if (NXApplicationUtil.isRunningForeground(context)) {
            ToyLog.d(Push.LOCAL_PUSH, "Received local notification on foreground.")
        } else {
            service.notifyNotification(context, message, bundle, false)
        }
    }
}
