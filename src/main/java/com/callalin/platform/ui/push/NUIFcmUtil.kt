/*
 * Sets up Firebase Cloud Messaging: initializeFCM checks Google Play services, asks for
 * notification permission on Android 13 and later when it has not been asked before, and then gets
 * a registration token. Tokens are cached in a private SharedPreferences file together with the
 * app version code, and getRegistrationToken treats the cached token as absent once the version
 * code changes, so getFcmToken fetches and stores a fresh one. The companion holds helpers for
 * notification channels, the default channel id and deleting or reissuing the token.
 */
package com.callalin.platform.ui.push

import android.Manifest
import android.app.Activity
import android.app.Dialog
import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Context
import android.content.SharedPreferences
import android.content.pm.PackageManager
import android.media.AudioAttributes
import android.net.Uri
import android.os.Build
import com.google.android.gms.common.ConnectionResult
import com.google.android.gms.common.GoogleApiAvailability
import com.google.firebase.messaging.FirebaseMessaging
import com.callalin.core.android.NXPApplicationConfigManager
import com.callalin.core.android.NXPApplicationManager
import com.callalin.core.preference.NXToyCommonPreferenceController
import com.callalin.core.requestpostman.constants.NXToyErrorCode
import com.callalin.core.util.NXPackageUtil
import com.callalin.core_ktx.core.log.ToyLog
import com.callalin.core_ktx.core.log.model.Push
import com.callalin.platform.ui.policy.permission.NUIPermissionRequestCodes
import com.callalin.platform.ui.policy.permission.NUIRequestPermissionInfo
import com.callalin.platform.ui.policy.permission.NUIRuntimePermission
import com.callalin.platform.ui.policy.permission.toArrayRequestPermissions
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class NUIFcmUtil {
    companion object {
        /**
         * Both messages go to the initializeFCM listener together with the Play services status
         * code.
         */
        const val GOOGLE_PLAY_STORE_NOT_AVAILABLE = "Google init fail, Android market is not installed."
        const val GOOGLE_API_NOT_AVAILABLE = "Google sign-in not available."

        /**
         * Reading the token asks Firebase for a token, but the returned Task is not observed, so
         * this call does not update the cached token.
         */
        internal fun recreateToken() {
            FirebaseMessaging.getInstance().token
        }

        fun createNotificationChannel(context: Context, channelId: String, channelName: String, soundResName: String?) {
            val notificationManager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager

            val notificationChannels = notificationManager.notificationChannels
            // An existing channel with this id is left as it is, so a later call cannot change its
            // name, sound or importance.
            if (notificationChannels.isNotEmpty()) {
                for (notificationChannel in notificationChannels) {
                    if (notificationChannel.id == channelId) { // If a channel with the same channelID exists, return
                        return
                    }
                }
            }
            // IMPORTANCE_HIGH lets notifications on this channel appear as heads-up notifications.
            val notificationChannel = NotificationChannel(channelId, channelName, NotificationManager.IMPORTANCE_HIGH)
            if (soundResName != null && soundResName.isNotEmpty()) {
                val soundUri: Uri = Uri.parse("android.resource://${context.packageName}/raw/$soundResName")
                ToyLog.d(Push.PUSH, "soundUri = $soundUri")
                notificationChannel.setSound(soundUri, AudioAttributes.Builder().setUsage(AudioAttributes.USAGE_NOTIFICATION).setContentType(AudioAttributes.CONTENT_TYPE_SPEECH).build())
            }
            notificationChannel.enableLights(true)
            notificationChannel.enableVibration(true)

            notificationManager.createNotificationChannel(notificationChannel)
        }

        fun deleteInstanceId(isReissueToken: Boolean) {
            // deleteToken is asynchronous, so the try only catches errors raised while starting
            // it; a new token is requested only when deletion succeeded and isReissueToken is
            // true, and the cached token in NPAccountGCMPref is not cleared here.
            CoroutineScope(Dispatchers.IO).launch {
                try {
                    val task = FirebaseMessaging.getInstance().deleteToken()
                    task.addOnCompleteListener {
                        if (it.isSuccessful && isReissueToken) {
                            recreateToken()
                        }
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }

        /**
         * For example, service id 1234 gives "1234_general_default"; if getInstance(true) throws,
         * the manager from getInstance() is initialized with NXPApplicationManager before its
         * serviceId is read.
         */
        fun getDefaultChannelId(): String {
            val applicationConfigManager =
                try {
                    NXPApplicationConfigManager.getInstance(true)
                } catch (e: Exception) {
                    ToyLog.e(Push.PUSH, "In getDefaultChannelId, NXPApplicationConfigManager is not initialized. $e")
                    NXPApplicationConfigManager.getInstance().also {
                        it.initialize(NXPApplicationManager.getInstance())
                    }
                }
            val id = applicationConfigManager.serviceId
            return "${id}_general_default"
        }
    }

    /**
     * These are the preference keys for the token and for the version code it was stored under.
     */
    private val PROPERTY_REG_TOKEN = "registration_id"
    private val PROPERTY_APP_VERSION = "appVersion"

    private fun getFcmPreferences(context: Context): SharedPreferences {
        return context.getSharedPreferences("NPAccountGCMPref", Context.MODE_PRIVATE)
    }

    /**
     * A valid cached token returns SUCCESS at once; otherwise Firebase is asked, and listener gets
     * exactly one of success, failure or cancel, each with its own code, later from the Task
     * callback. Only success stores the token.
     */
    private fun getFcmToken(context: Context, listener: ((Int, String) -> Unit)?) {
        if (getRegistrationToken(context).isNotEmpty()) {
            listener?.invoke(NXToyErrorCode.SUCCESS.code, "")
            return
        }

        ToyLog.dd("Try to make registration Token")

        FirebaseMessaging.getInstance().token
            .addOnSuccessListener { credential: String ->
                storeRegistrationToken(context, credential)
                ToyLog.d(Push.PUSH, "Success to make registration token:$credential")
                listener?.invoke(NXToyErrorCode.SUCCESS.code, "")
            }
            .addOnFailureListener { e: Exception ->
                val errorMessage = "Fail to make registration Token, Error :$e"
                ToyLog.e(Push.PUSH, errorMessage)
                listener?.invoke(NXToyErrorCode.CODE_PUSH_UNKNOWN_ERROR.code, errorMessage)
            }
            .addOnCanceledListener {
                ToyLog.d(Push.PUSH, "canceled to make registration Token")
                listener?.invoke(NXToyErrorCode.CODE_PUSH_REQUEST_TOKEN_CANCELED.code, "canceled to make registration Token")
            }
    }

    /**
     * Returns the raw ConnectionResult code; the resolution dialog is built only when
     * showErrorDialog is set and the error is one the user can resolve.
     */
    private fun isAvailable(activity: Activity, showErrorDialog: Boolean): Int {
        val googleAPI = GoogleApiAvailability.getInstance()
        val playServiceStatus = googleAPI.isGooglePlayServicesAvailable(activity.applicationContext)
        if (googleAPI.isUserResolvableError(playServiceStatus)) {
            if (showErrorDialog) {
                val googleApiProgressDialog: Dialog? = googleAPI.getErrorDialog(activity, playServiceStatus, 9001)

                if (googleApiProgressDialog != null) {
                    // Dialogs must be shown on the main thread, so show() is launched on
                    // Dispatchers.Main.
                    CoroutineScope(Dispatchers.Main).launch {
                        googleApiProgressDialog.show()
                    }
                }
            }
        }

        return playServiceStatus
    }

    fun getRegistrationToken(context: Context): String {
        val prefs = getFcmPreferences(context)
        val registrationId = prefs.getString(PROPERTY_REG_TOKEN, "")
        // Int.MIN_VALUE as the default makes a missing version entry count as a mismatch.
        val currentVersionCode = prefs.getInt(PROPERTY_APP_VERSION, Int.MIN_VALUE)

        if (registrationId.isNullOrEmpty()) {
            ToyLog.d(Push.PUSH, "Registration Token is empty.")
            return ""
        }

        // For example, a token stored under version code 41 with the app now at 42 returns "", so
        // getFcmToken fetches a new token.
        if (currentVersionCode != NXPackageUtil.getAppVersionCode(context)) {
            ToyLog.d(Push.PUSH, "App version changed.")
            return ""
        }
        return registrationId
    }

    fun initializeFCM(
        activity: Activity,
        isSkipErrorDialog: Boolean,
        listener: ((Int, String) -> Unit)?
    ): Boolean {
        // This is registered before any check, so it happens even when the method returns false.
        NUIPush.getInstance().addSessionObserver(activity.applicationContext)

        // This first check never shows a dialog; only the second isAvailable call below may show
        // one.
        val isPlayServiceAvailable = isAvailable(activity, false)
        // SERVICE_MISSING with no Play Store installed ends here with the store message; if the
        // store is present, the non-SUCCESS branch below reports it instead.
        if (isPlayServiceAvailable == ConnectionResult.SERVICE_MISSING) {
            // Play services are missing; check whether the Play Store is installed.
            try {
                activity.packageManager.getApplicationInfo("com.android.vending", 0)
            } catch (e: PackageManager.NameNotFoundException) {
                ToyLog.d(Push.PUSH, GOOGLE_PLAY_STORE_NOT_AVAILABLE)
                listener?.invoke(isPlayServiceAvailable, GOOGLE_PLAY_STORE_NOT_AVAILABLE)
                return false
            }
        }
        if (isPlayServiceAvailable != ConnectionResult.SUCCESS) {
            ToyLog.d(Push.PUSH, GOOGLE_API_NOT_AVAILABLE)

            // This call only offers the resolution dialog, unless isSkipErrorDialog is set, and
            // its return value is ignored.
            isAvailable(activity, !isSkipErrorDialog)
            listener?.invoke(isPlayServiceAvailable, GOOGLE_API_NOT_AVAILABLE)
            return false
        }

        val context = activity.applicationContext

        // need to request permission on NUIPush sdk for android TIRAMISU
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            val instance: NXToyCommonPreferenceController = NXToyCommonPreferenceController.getInstance()
            // The request runs only the first time the permission is asked, and its callback
            // records it as requested and fetches the token whatever grantResults hold, so a
            // denial does not stop token creation.
            if (instance.isFirstTimeAskingPermission(Manifest.permission.POST_NOTIFICATIONS)) {
                // 1. Request notification permission
                val requestPermissionInfo = NUIRequestPermissionInfo().also {
                    it.addPermission(Manifest.permission.POST_NOTIFICATIONS)
                }

                NUIRuntimePermission.requestPermissionsInternal(
                    activity,
                    requestPermissionInfo,
                    NUIPermissionRequestCodes.REQUEST_PUSH_NOTIFICATION.code
                ) { _, _, grantResults ->
                    instance.saveRequestedPermissions(requestPermissionInfo.toArrayRequestPermissions())

                    // 2. Generate firebase token
                    ToyLog.d(Push.PUSH, "pushInit notification permissions granted result = ${grantResults.contentToString()}")
                    getFcmToken(context, listener)
                }
            } else {
                getFcmToken(context, listener)
            }
        } else {
            getFcmToken(context, listener)
        }
        // true means setup started, not that a token exists yet; the outcome arrives through
        // listener.
        return true
    }

    /**
     * The token is saved with the current version code so getRegistrationToken can detect
     * staleness. A null token removes the key, which then reads as empty, and commit() writes
     * synchronously before returning.
     */
    fun storeRegistrationToken(context: Context, registrationToken: String?) {
        val appVersion = NXPackageUtil.getAppVersionCode(context)
        ToyLog.d(Push.PUSH, "Store registrationToken, app version $appVersion")
        val sharedPrefsEditor = getFcmPreferences(context).edit()
        sharedPrefsEditor.putString(PROPERTY_REG_TOKEN, registrationToken)
        sharedPrefsEditor.putInt(PROPERTY_APP_VERSION, appVersion)
        sharedPrefsEditor.commit()
    }
}
