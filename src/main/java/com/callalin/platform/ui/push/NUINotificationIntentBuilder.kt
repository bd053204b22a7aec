package com.callalin.platform.ui.push

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import com.callalin.platform.ui.push.model.NUINotificationMessage

/**
 * Builds the intents a notification carries: the app launch with the message (read back by
 * NUIPush.onNewIntent for the launch log and the click ack) and the video player.
 */
internal class NUINotificationIntentBuilder {

    /** The launcher activity of this app, or null when it has none. */
    fun getLaunchingIntent(context: Context): Intent? =
        context.packageManager.getLaunchIntentForPackage(context.packageName)?.apply {
            flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_SINGLE_TOP
        }

    fun setNotificationMessageBundleExtra(intent: Intent, message: NUINotificationMessage) {
        intent.putExtra(NOTIFICATION_BUNDLE_EXTRA, Bundle().apply { putParcelable(NOTIFICATION_MESSAGE, message) })
    }

    /** Only a remote push has a push id the server acknowledges a click for. */
    fun setClickInformationBundleExtra(intent: Intent, message: NUINotificationMessage, isRemotePush: Boolean) {
        if (!isRemotePush) return
        intent.putExtra(CLICK_EVENT_EXTRA, Bundle().apply {
            putString("pushId", message.pushId.orEmpty())
            putString("google.message_id", message.messageId.orEmpty())
        })
    }

    fun getVideoIntent(context: Context, url: String?, urlType: String): Intent? {
        if (url.isNullOrEmpty()) return null
        return Intent(Intent.ACTION_VIEW).apply {
            if (urlType.equals("youtube", true)) data = Uri.parse(url) else setDataAndType(Uri.parse(url), "video/*")
            flags = Intent.FLAG_ACTIVITY_NEW_TASK
        }.takeIf { it.resolveActivity(context.packageManager) != null }
    }

    companion object {
        const val NOTIFICATION_BUNDLE_EXTRA = "toy_notification_bundle_extra"
        const val CLICK_EVENT_EXTRA = "toy_push_click_event_extra"
        const val NOTIFICATION_MESSAGE = "NOTIFICATION_MESSAGE"
    }
}
