/*
 * Logs app launches caused by pushes and routes push work to service, setting and menu objects
 * that a factory builds fresh on each call. The instance is created lazily and registers an
 * activity lifecycle callback when it is constructed. Whenever the launcher activity or one fixed
 * game activity starts, its intent goes through onNewIntent, which logs local-push, remote-push
 * and deep-link launches and passes click payloads to the push service. Each push extra is removed
 * or replaced once it is read, so the same payload is read only once. The last token given to
 * registerPush is kept in pushToken, and session callbacks and setPolicy reuse it.
 */
package com.callalin.platform.ui.push

import android.app.Activity
import android.app.Application
import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import com.callalin.core.android.NXPActivityLifecycleCallbackAdapter
import com.callalin.core.android.NXPActivityLifecycleCallbackManager
import com.callalin.core.android.NXPApplicationConfigManager
import com.callalin.core.requestpostman.constants.NXToyLoginType
import com.callalin.core.session.NXPToySessionObserver
import com.callalin.core.session.NXToySession
import com.callalin.core.session.NXToySessionManager
import com.callalin.core.util.NXActivityUtil
import com.callalin.core_ktx.auth.NXPAuthenticationEnvironment
import com.callalin.core_ktx.core.extensions.isDigitsOnly
import com.callalin.core_ktx.core.log.ToyLog
import com.callalin.core_ktx.core.log.model.Push
import com.callalin.core_ktx.core.utils.NXPJsonUtil
import com.callalin.platform.stat.NXPNXLog
import com.callalin.platform.ui.model.NUIError
import com.callalin.platform.ui.push.interfaces.NUIPushFactory
import com.callalin.platform.ui.push.model.NUIActivityDetectionLogInfo
import com.callalin.platform.ui.push.model.NUINotificationMessage

internal class NUIPush private constructor() {
    /**
     * Last token passed to registerPush. It stays empty until a non-empty token arrives, so
     * session callbacks that fire before then hit the empty-token early return.
     */
    private var pushToken = ""

    /**
     * Set once by addSessionObserver; while it is non-null, later calls register nothing.
     */
    private var sessionObserver: NXPToySessionObserver? = null

    private val lifecycleCallback : Application.ActivityLifecycleCallbacks =
        object : NXPActivityLifecycleCallbackAdapter() {
            // Fires for every started activity. Only the launcher activity or the one hard-coded
            // activity class name pass the filter; any other activity returns after logging.
            override fun onActivityStarted(activity: Activity) {
                ToyLog.d(Push.PUSH, "onActivityStarted activity:$activity")
                val launcherActivityName = NXActivityUtil.getLauncherActivityName(activity.applicationContext)
                val activityName = activity.javaClass.name

                if (activityName != launcherActivityName && activityName != "com.epicgames.ue4.GameActivity") {
                    ToyLog.d(Push.PUSH, "activity Name:" + activityName + "  launcherActivityName:" + launcherActivityName)
                    return
                }

                // Forwards the starting activity's own intent, so a launch from a notification is
                // handled as soon as the entry activity starts.
                onNewIntent(activity.applicationContext, activity.intent)
            }
        }

    companion object {
        @Volatile
        private var instance: NUIPush? = null

        /**
         * Double-checked locking: once the instance exists, the volatile read skips the lock. The
         * second check inside synchronized stops two threads from building two instances, which
         * would also register the lifecycle callback twice.
         */
        fun getInstance(): NUIPush = instance ?: synchronized(this) {
            instance ?: NUIPush().also { instance = it }
        }
    }

    init {
        // Runs once per instance, so through the singleton the callback is added a single time.
        NXPActivityLifecycleCallbackManager.getInstance().addActivityLifecycleCallbacks(lifecycleCallback)
    }

    /**
     * Every caller gets a new NUIPushFactoryV2, so calls share no service, setting or menu object.
     */
    private fun createPushFactory(): NUIPushFactory {
        return NUIPushFactoryV2()
    }

    /**
     * Builds a launch log with pushlogtype 2, the service id and the full URL for an intent that
     * carried a data URI.
     */
    private fun sendAppLaunchByDeepLinkLog(deepLinkUri : Uri) {
        val deepLinkMap: MutableMap<String, Any> = HashMap()
        deepLinkMap["pushlogtype"] = "2"
        deepLinkMap["toyserviceid"] = NXPApplicationConfigManager.getInstance().serviceId
        deepLinkMap["url"] = deepLinkUri.toString()

        try {
            // getQueryParameter throws UnsupportedOperationException for non-hierarchical URIs
            // such as mailto:x, and then only the base fields are sent. A non-empty pushId, for
            // example ?pushId=42, tags the entry as a remote push with pushid 42 and localpushflag
            // 0.
            deepLinkUri.getQueryParameter("pushId")?.takeIf { it.isNotEmpty() }?.let {
                deepLinkMap["pushid"] = it
                deepLinkMap["pushsourcetype"] = "toy"
                deepLinkMap["localpushflag"] = "0"
            }
        } catch (exception : UnsupportedOperationException) {
            exception.printStackTrace()
        }

        // If serialization returns null, an empty JSON object is still sent instead of skipping
        // the log.
        val toJsonString = NXPJsonUtil.toJsonString(deepLinkMap) ?: "{}"
        NXPNXLog.sendNXLog("TOY_PushLog", toJsonString)
    }

    private fun sendAppLaunchByNxpatcherPushLog(notificationExtra: Bundle){
        val dataMap = mutableMapOf<String, Any?>().apply {
            // Copies every key from the click bundle first. The fixed fields are put afterwards,
            // so they overwrite any bundle key with the same name.
            notificationExtra.keySet().onEach {
                put(it, notificationExtra[it])
            }

            put("pushlogtype", "2")
            put("toyserviceid", NXPApplicationConfigManager.getInstance().serviceId)
            put("localpushflag", "1")
        }

        val toJsonString = NXPJsonUtil.toJsonString(dataMap) ?: "{}"
        NXPNXLog.sendNXLog("TOY_PushLog", toJsonString)
    }

    private fun sendAppLaunchByPushLog(nuiNotificationMessage: NUINotificationMessage){
        val dataMap = mutableMapOf<String, Any?>().apply {
            put("pushlogtype", "2")
            put("toyserviceid", NXPApplicationConfigManager.getInstance().serviceId)
            // Optional fields are added only when present and non-empty, so absent values never
            // appear as keys.
            nuiNotificationMessage.pushId?.takeIf { it.isNotEmpty() }?.let { put("pushid", nuiNotificationMessage.pushId) }
            nuiNotificationMessage.metaString?.takeIf { it.isNotEmpty() }?.let { put("meta", nuiNotificationMessage.metaString) }
            if (!nuiNotificationMessage.isLocalPush) {
                // Written for remote pushes only. If styleInfo, styleType or type is null,
                // toString() on null yields the text "null", so the key is still written.
                put("contenttype", nuiNotificationMessage.styleInfo?.styleType?.type.toString())
            }

            nuiNotificationMessage.body?.takeIf { it.isNotEmpty() }?.let { put("body", nuiNotificationMessage.body) }
            nuiNotificationMessage.subject?.takeIf { it.isNotEmpty() }?.let { put("subject", nuiNotificationMessage.subject) }
            nuiNotificationMessage.bigContentText?.takeIf { it.isNotEmpty() }?.let { put("bigcontenttext", nuiNotificationMessage.bigContentText) }
            nuiNotificationMessage.bigContentTitle?.takeIf { it.isNotEmpty() }?.let { put("bigcontenttitle", nuiNotificationMessage.bigContentTitle) }
            nuiNotificationMessage.url?.takeIf { it.isNotEmpty() }?.let { put("contenturl", nuiNotificationMessage.url) }
            nuiNotificationMessage.sound?.takeIf { it.isNotEmpty() }?.let { put("push_sound", nuiNotificationMessage.sound) }
            nuiNotificationMessage.iconUrl?.takeIf { it.isNotEmpty() }?.let { put("iconurl", nuiNotificationMessage.iconUrl) }
            nuiNotificationMessage.console?.takeIf { it.isNotEmpty() }?.let { put("console", nuiNotificationMessage.console) }
            nuiNotificationMessage.bigPictureImageInfo?.let { if (it.imgUrl.length > 0) put("thumbnail", nuiNotificationMessage.bigPictureImageInfo.imgUrl)}
            // Only a digit string is sent, converted to an Int: "3" becomes 3, while "b" leaves
            // abgroup out.
            nuiNotificationMessage.abGroup?.takeIf { it.isDigitsOnly() }?.let { put("abgroup", nuiNotificationMessage.abGroup?.toInt()) }
            nuiNotificationMessage.pushSourceType?.takeIf { it.isNotEmpty() }?.let { put("pushsourcetype", nuiNotificationMessage.pushSourceType) }
            // Always written: "1" for a local push and "0" for a remote one.
            put("localpushflag", if (nuiNotificationMessage.isLocalPush) "1" else "0")
        }

        val toJsonString = NXPJsonUtil.toJsonString(dataMap) ?: "{}"
        NXPNXLog.sendNXLog("TOY_PushLog", toJsonString)
    }

    fun addSessionObserver(context: Context) {
        // The elvis operator applies to the whole object-plus-let expression. Creating the
        // observer, registering it with the session manager and storing it therefore happen only
        // when no observer exists yet.
        sessionObserver ?: object : NXPToySessionObserver {
            override fun onUpdate(session: NXToySession) {
                // Re-registers the stored token on every session update; registerPush returns
                // early while the token is still empty.
                registerPush(context, pushToken, null)
            }

            override fun onChange(session: NXToySession?) {
                // A change to a null session or to the not-logged-in type does nothing.
                if (session != null && session.type != NXToyLoginType.LoginTypeNotLogined.value) {
                    registerPush(context, pushToken, null)
                }
            }
        }.let {
            NXToySessionManager.getInstance().addToySessionObserver(it)
            sessionObserver = it
        }
    }

    fun getPolicy(context: Context, listener: ((NUIError?, NUIPushPolicies?) -> Unit)?) {
        createPushFactory().createSetting().getPolicy(context, listener)
    }

    fun onNewIntent(context: Context, intent: Intent?) {
        ToyLog.d(Push.PUSH, "NUIPush.onNewIntent")

        if (intent == null) {
            ToyLog.d(Push.PUSH, "intent extra is null")
            return
        }

        // The local-push click bundle is logged, then removed whether or not it was present, so a
        // later onNewIntent with this intent does not log it again.
        intent.getBundleExtra("nxpatcher_local_push_click_event_extra")?.let { notificationExtra -> sendAppLaunchByNxpatcherPushLog(notificationExtra) }
        intent.removeExtra("nxpatcher_local_push_click_event_extra")

        if (intent.hasExtra("toy_notification_bundle_extra")) {
            try {
                // The bundle can only unmarshal NUINotificationMessage if the extras class loader
                // knows that class; without it the parcelable read can fail.
                intent.setExtrasClassLoader(NUINotificationMessage::class.java.classLoader)
                val nuiBundle = intent.getBundleExtra("toy_notification_bundle_extra")

                // API 33 and later use the typed getParcelable; older versions fall back to the
                // deprecated untyped form.
                val notificationMessage =
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                        nuiBundle?.getParcelable("NOTIFICATION_MESSAGE", NUINotificationMessage::class.java)
                    } else {
                        @Suppress("DEPRECATION")
                        nuiBundle?.getParcelable<NUINotificationMessage>("NOTIFICATION_MESSAGE")
                    }

                notificationMessage?.let {
                    sendAppLaunchByPushLog(it)
                }
            } catch (e: Exception) {
                // A read failure is only logged. The extra is still removed below, so a broken
                // payload is not read again.
                ToyLog.e(Push.PUSH, "Catch exception when getting parcelable extra. message is : ${e.message}")
            }
            intent.removeExtra("toy_notification_bundle_extra")
        }

        // Every intent with a data URI is logged as a deep-link launch, independent of the push
        // extras above.
        intent.data?.let { sendAppLaunchByDeepLinkLog(it) }

        val nuiBundle = intent.getBundleExtra("toy_push_click_event_extra")
        // The click extra is replaced with an empty Bundle before handling, so the original
        // payload is consumed once.
        intent.putExtra("toy_push_click_event_extra", Bundle())
        if (nuiBundle != null) {
            val notificationManager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
            // Cancels group notifications that NUINotificationManager judges invalid before the
            // click is passed on.
            NUINotificationManager.cancelInvalidGroupNotification(context, notificationManager)

            val pushService = createPushFactory().createService()
            ToyLog.d(Push.PUSH, "push click event handled")
            pushService.handlePushClickEvent(context, nuiBundle)
        } else {
            ToyLog.d(Push.PUSH, "skipped the onActivityStarted event.")
        }
    }

    fun onPushReceive(context: Context, message: NUINotificationMessage?, activityDetectionInfo: NUIActivityDetectionLogInfo = NUIActivityDetectionLogInfo()) {
        val pushService = createPushFactory().createService()
        // The message must be non-null; otherwise the !! throws NullPointerException.
        pushService.handlePushReceiveEvent(context, message!!, activityDetectionInfo)
    }

    fun registerPush(context: Context, pushToken: String?, npListener: ((NUIError) -> Unit)?) {
        // A null or empty token is logged as an error, yet the listener still receives NUIError(0,
        // "").
        if (pushToken.isNullOrEmpty()) {
            ToyLog.e(Push.PUSH, "RegisterPush was failed. token is empty")
            npListener?.invoke(NUIError(0, ""))
            return
        }

        val nptoken = NXToySessionManager.getInstance().session.nptoken
        // Stored on the singleton so that later session callbacks and setPolicy reuse this token.
        instance?.pushToken = pushToken

        val pushService = createPushFactory().createService()
        // If the service reports a cache for this token and nptoken pair, no registration request
        // is made and the listener gets NUIError(0, "") directly.
        if (!pushService.hasCache(context, pushToken, nptoken)) {
            pushService.registerPush(context, pushToken, nptoken) {
                npListener?.invoke(it)
            }
        } else {
            npListener?.invoke(NUIError(0, ""))
        }
    }

    fun setPolicy(context: Context, policies: NUIPushPolicies, listener: ((NUIError) -> Unit)?) {
        // Sends the last stored token with the policies. The token is empty if registerPush has
        // not yet received a non-empty one.
        createPushFactory().createSetting().setPolicy(context, policies, pushToken, listener)
    }

    fun showPushSettingDialog(
        activity: Activity,
        policyDelegate: PolicyManagerDelegate,
        termsManagerDelegate: TermsManagerDelegate,
        currentAuthenticationEnvironment: NXPAuthenticationEnvironment,
        option: NUIPushMenuOption?,
        listener: ((NUIError) -> Unit)?
    ) {
        // The menu receives a setting built by the same factory, which it uses to read and change
        // policies.
        val factory = createPushFactory()
        val setting = factory.createSetting()
        val menu = factory.createMenu()

        menu.showMenu(activity, setting, policyDelegate, termsManagerDelegate, currentAuthenticationEnvironment, option, listener)
    }
}
