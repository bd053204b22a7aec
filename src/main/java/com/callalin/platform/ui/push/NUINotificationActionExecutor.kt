package com.callalin.platform.ui.push

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri
import com.callalin.core.android.NXPApplicationConfigManager
import com.callalin.core_ktx.core.log.ToyLog
import com.callalin.core_ktx.core.log.model.Push
import com.callalin.core_ktx.core.utils.NXPJsonUtil
import com.callalin.core_ktx.push.NXPPush
import com.callalin.platform.stat.NXPNXLog
import com.callalin.platform.ui.push.model.NUINotificationActionInfo.Action
import com.callalin.platform.ui.push.model.NUINotificationButtonInfo
import com.callalin.platform.ui.push.model.NUINotificationMessage

/** Does what a tapped action button names, and logs the tap. */
internal class NUINotificationActionExecutor(private val context: Context) {

    fun sendActionClickLog(message: NUINotificationMessage, buttonInfo: NUINotificationButtonInfo) {
        val log = buildMap<String, Any> {
            put("pushlogtype", "1")
            put("toyserviceid", NXPApplicationConfigManager.getInstance().serviceId)
            message.pushId?.takeIf { it.isNotEmpty() }?.let { put("pushid", it) }
            message.metaString?.takeIf { it.isNotEmpty() }?.let { put("meta", it) }
            put("buttonindex", buttonInfo.index)
            put("buttonname", buttonInfo.name)
            put("buttonaction", buttonInfo.actionInfo.action.value)
            put("localpushflag", if (message.isLocalPush) "1" else "0")
        }
        NXPNXLog.sendNXLog("TOY_PushLog", NXPJsonUtil.toJsonString(log))
    }

    fun handleAction(message: NUINotificationMessage, buttonInfo: NUINotificationButtonInfo) {
        val url = buttonInfo.actionInfo.url
        when (buttonInfo.actionInfo.action) {
            Action.WebLink, Action.DeepLink, Action.AppLink -> startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
            Action.AppLaunch -> NUINotificationIntentBuilder().getLaunchingIntent(context)?.let {
                NUINotificationIntentBuilder().setNotificationMessageBundleExtra(it, message)
                startActivity(it)
            }
            Action.Upstream -> NXPPush.sendUpstream(url, buttonInfo.asMap().filterValues { it != null }.mapValues { it.value!! }, message.asMap())
            Action.Video -> message.videoUrlType?.let { NUINotificationIntentBuilder().getVideoIntent(context, message.url, it) }?.let { startActivity(it) }
            Action.NotDefined -> Unit
        }
    }

    private fun startActivity(intent: Intent) {
        try {
            context.startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
        } catch (e: ActivityNotFoundException) {
            ToyLog.e(Push.RICH_PUSH, "no activity for ${intent.data}: ${e.message}")
        }
    }
}
