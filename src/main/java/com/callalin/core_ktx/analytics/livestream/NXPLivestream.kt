/*
 * Connects the app's session, process lifecycle and game-identifier changes to the native
 * NXPLivestreamAndroid layer, which does the connecting, authentication, subscriptions and status
 * reports. initialize runs on an IO coroutine, stores livestreamUsage, registers the observers and
 * listeners, then runs config setup, connect and an empty-token attach before posting the caller's
 * Runnable to the main thread. After that, the session observer reattaches tokens and pushes user
 * connection status, and the lifecycle observer disconnects on pause and reconnects on resume.
 * Native events go out on the main thread to callbacks kept in two maps keyed by strings. A unique
 * WorkManager job is scheduled when a non-empty token attaches and cancelled on logout, on pause
 * or when KPI is switched off.
 */
package com.callalin.core_ktx.analytics.livestream

import android.content.Context
import android.os.Build
import androidx.work.ExistingWorkPolicy
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkManager
import com.callalin.core.android.NXPApplicationConfigInterface
import com.callalin.core.android.NXPApplicationConfigManager
import com.callalin.core.android.NXPProcessLifecycleCallbackManager
import com.callalin.core.android.NXPProcessLifecycleObserver
import com.callalin.core.preference.NXToyCommonPreferenceController
import com.callalin.core.session.NXPToySessionObserver
import com.callalin.core.session.NXToySession
import com.callalin.core.session.NXToySessionManager
import com.callalin.core.util.NXPackageUtil
import com.callalin.core_ktx.analytics.livestream.model.NXPUserConnectionStatus
import com.callalin.core_ktx.core.android.NXPDevice
import com.callalin.core_ktx.core.extensions.orEmptyJsonString
import com.callalin.core_ktx.core.log.ToyLog
import com.callalin.core_ktx.core.utils.ExcludeFromDocs
import com.callalin.core_ktx.core.utils.NXPJsonUtil
import com.callalin.platform.games.GameIdentifiers
import com.callalin.platform.games.GameIdentifiersObserver
import com.callalin.platform.games.Games
import com.callalin.platform.inface.livestream.NXPLivestreamAndroid
import com.callalin.platform.inface.livestream.NXPUserPreference
import com.callalin.platform.inface.livestream.listener.NXPEventListener
import com.callalin.platform.inface.livestream.listener.NXPSdkTargetListener
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kr.co.callalin.npaccount.auth.result.internal.model.NXPLivestreamUsage
import java.util.concurrent.TimeUnit

@ExcludeFromDocs
internal object NXPLivestream {

    /**
     * Native return codes are compared with these. The lifecycle observer tests IsActive with ==,
     * while notifyConnectGame, subscribe and unsubscribe only test != LS_FAIL, so any non-zero
     * code counts as active there.
     */
    private const val LS_FAIL = 0
    private const val LS_SUCCESS = 1

    private const val OS_TYPE_ANDROID = 1

    private const val LS_AUTH_TYPE_NP_TOKEN = "np_token"

    private const val UNIQUE_CONNECTION_KEEP_WORKER = "unique_long_term_connection_keep_worker"

    /**
     * Stored only by initialize when useIM is true; the worker methods check isInitialized and log
     * and return if it was never set.
     */
    internal lateinit var applicationContext: Context

    /**
     * Gates everything through useIM and useKpi; until initialize assigns it, both read false.
     */
    internal lateinit var livestreamUsage: NXPLivestreamUsage

    /**
     * Last seen session values, so the observers clear subscriptions or reattach auth only when
     * these change. npToken is updated only after AttachAuth succeeds, so after a failed attach
     * the next session callback still sees a different token and tries again.
     */
    private var userId = ""
    private var npToken = ""

    /**
     * Only a true assignment pushes a status update, which then reports keepMode 1; assigning
     * false just records the value for the next report.
     */
    var isLongTermConnectionKeep = false
        set(value) {
            field = value

            if (value) {
                updateUserConnectionStatus()
            }
        }

    /**
     * A key holds one callback; registering under an existing key replaces it.
     */
    private val eventListenerMap: MutableMap<String, (String, String) -> Unit> = mutableMapOf()
    private val sdkTargetListenerMap: MutableMap<String, (String, String) -> Unit> = mutableMapOf()

    /**
     * "sdk::error" is handled here by reconnecting and is not passed on to callbacks. toList takes
     * a snapshot, so a callback that registers or removes a key during dispatch does not change
     * the collection being iterated.
     */
    internal val eventListener = NXPEventListener { event, body ->
        if (event == "sdk::error") {
            disconnect()
            connect()
        } else {
            CoroutineScope(Dispatchers.Main).launch {
                eventListenerMap.values.toList().forEach { eventListener ->
                    eventListener.invoke(event, body)
                }
            }
        }
    }

    internal val sdkTargetListener = NXPSdkTargetListener { event, body ->
        CoroutineScope(Dispatchers.Main).launch {
            sdkTargetListenerMap.values.toList().forEach { eventListener ->
                eventListener.invoke(event, body)
            }
        }
    }

    /**
     * onResume reconnects only when the native side reports inactive; onPause cancels the worker
     * before disconnecting and only when it reports active.
     */
    internal val processLifecycleObserver = object : NXPProcessLifecycleObserver {

        override fun onResume() {
            ToyLog.dd("Livestream processLifecycleObserver : onResume")

            if (useIM && NXPLivestreamAndroid.IsActive() == LS_FAIL) {
                connect()
                startLongTermConnectionKeepWorker()
            }
        }

        override fun onPause() {
            ToyLog.dd("Livestream processLifecycleObserver : onPause")

            if (useIM && NXPLivestreamAndroid.IsActive() == LS_SUCCESS) {
                cancelLongTermConnectionKeepWorker()
                disconnect()
            }
        }
    }

    /**
     * onUpdate handles token changes within the same session. In onChange, a null session means
     * logout: subscriptions are cleared, userId is reset and an empty token is attached. A
     * different userId also clears the previous user's subscriptions.
     */
    internal val sessionObserver = object : NXPToySessionObserver {

        override fun onUpdate(session: NXToySession) {
            if (npToken != session.nptoken) {
                authenticationToken(session.nptoken)
            }

            updateUserConnectionStatus()
        }

        override fun onChange(session: NXToySession?) {
            if (session == null) {
                NXPLivestreamAndroid.ClearSubscribeList()

                userId = ""
                authenticationToken("")
                cancelLongTermConnectionKeepWorker()
                return
            }

            if (userId != session.userId) {
                NXPLivestreamAndroid.ClearSubscribeList()

                userId = session.userId
            }

            if (npToken != session.nptoken) {
                authenticationToken(session.nptoken)
            }

            updateUserConnectionStatus()
        }
    }

    /**
     * Passes the changed identifiers directly instead of using the default Games.getInstance().
     */
    internal val gameIdentifiers =
        GameIdentifiersObserver { gameIdentifiers ->
            updateUserConnectionStatus(gameIdentifiers)
        }

    private fun disconnect() {
        if (useIM) {
            NXPLivestreamAndroid.Disconnect()
        }
    }

    internal fun connect() {
        if (useIM) {
            NXPLivestreamAndroid.Connect()
        }
    }

    /**
     * An empty token (from initialize or logout) is attached without scheduling the worker.
     * npToken stays unchanged when IM is off or AttachAuth fails.
     */
    internal fun authenticationToken(token: String) {
        if (useIM && LS_SUCCESS == NXPLivestreamAndroid.AttachAuth(
                LS_AUTH_TYPE_NP_TOKEN,
                token
            )
        ) {
            if (token.isNotEmpty()) {
                startLongTermConnectionKeepWorker()
            }

            npToken = token
        }
    }

    /**
     * useKpi also requires useIM. For example, useIM=1 and useKpi=0 allow connect and subscribe
     * but send no status reports and schedule no worker.
     */
    internal val useIM: Boolean
        get() = this::livestreamUsage.isInitialized && livestreamUsage.useIM == 1

    internal val useKpi: Boolean
        get() = this::livestreamUsage.isInitialized && useIM && livestreamUsage.useKpi == 1

    /**
     * The uuid has its dashes removed and is uppercased, so "ab-cd" becomes "ABCD". Live maps to
     * "live" and every other environment maps to "test". Country and locale are set whatever
     * ConfigSetup returns, and only ConfigSetup's result is returned.
     */
    internal fun configSetup(application: Context, country: String, locale: String): Int {
        return NXPLivestreamAndroid.let { landmin ->
            val returnValue = landmin.ConfigSetup(
                NXPApplicationConfigManager.getInstance().serviceId,
                NXToyCommonPreferenceController.getInstance().uuid.replace("-", "").uppercase(),
                "android",
                "mobile",
                NXPackageUtil.getApplicationId(application),
                if (NXPApplicationConfigManager.getInstance().serverEnvironment == NXPApplicationConfigInterface.ServerEnvironment.Live) "live" else "test"
            )
            landmin.SetCountry(country)
            landmin.SetLocale(locale)

            returnValue
        }
    }

    /**
     * Schedules the long-term connection keep worker: 24 hours on live, 1 hour otherwise.
     */
    private fun startLongTermConnectionKeepWorker() {
        if (this::applicationContext.isInitialized.not()) {
            ToyLog.dd("The context is not initialized.")
            return
        }

        if (useKpi) {
            // The keep flag is reset before each scheduling, so reports read keepMode 0 until
            // something sets it true again.
            isLongTermConnectionKeep = false

            // REPLACE restarts the delay on every call, so each successful non-empty token attach
            // or resume pushes the run later.
            if (NXToySessionManager.getInstance().validSession != null) {
                val delay =
                    if (NXPApplicationConfigManager.getInstance().serverEnvironment == NXPApplicationConfigInterface.ServerEnvironment.Live) 24L else 1L

                ToyLog.dd("Start long-term connection keep worker.")

                val request = OneTimeWorkRequest.Builder(NXPLongTermConnectionKeepWorker::class.java)
                    .setInitialDelay(delay, TimeUnit.HOURS)
                    .build()

                WorkManager.getInstance(applicationContext)
                    .enqueueUniqueWork(
                        UNIQUE_CONNECTION_KEEP_WORKER,
                        ExistingWorkPolicy.REPLACE,
                        request
                    )
            }
        }
    }

    internal fun cancelLongTermConnectionKeepWorker() {
        if (this::applicationContext.isInitialized.not()) {
            ToyLog.dd("The context is not initialized.")
            return
        }

        // Cancelling also clears the keep flag, without sending a status update.
        isLongTermConnectionKeep = false

        ToyLog.dd("Cancel long-term connection keep worker.")

        WorkManager.getInstance(applicationContext)
            .cancelUniqueWork(UNIQUE_CONNECTION_KEEP_WORKER)
    }

    /**
     * Does nothing without useKpi or a valid session. Null game identifiers and session fields are
     * sent as empty strings.
     */
    private fun updateUserConnectionStatus(gameIdentifiers: GameIdentifiers = Games.getInstance()) {
        if (useKpi) {
            NXToySessionManager.getInstance().validSession?.let { session ->
                val market = Market.valueOrDefault(
                    NXPApplicationConfigManager.getInstance().storeType
                ).id

                // keepMode comes from Boolean.toInt, so true is sent as 1 and false as 0.
                val userStatus = NXPUserConnectionStatus(
                    instanceID = ToyLog.instanceId,
                    keepMode = isLongTermConnectionKeep.toInt(),
                    characterID = gameIdentifiers.characterID ?: "",
                    serverID = gameIdentifiers.nxcmdServerID ?: "",
                    channelID = gameIdentifiers.channelID ?: "",
                    osVersion = "Android ${Build.VERSION.RELEASE}",
                    gameUserId = session.serverMemType,
                    gsAID = session.memId ?: "",
                    countryCode = NXPDevice.getCountry().getCountryCode(),
                    locale = NXPDevice.getLocale().getLocaleCode(),
                    gsPid = NXPApplicationConfigManager.getInstance().serviceId,
                    appId = NXToyCommonPreferenceController.getInstance().appId,
                    uuid = NXPDevice.uuid,
                    uuid2 = NXPDevice.uuid2,
                    advertisingId = NXToyCommonPreferenceController.getInstance().advertisingId,
                )

                ToyLog.dd(
                    "[UpdateUserConnectionStatus: ${userStatus.gsPid}]\n" +
                            " - UserID : ${session.userId}\n" +
                            " - AdditionalProperties: $userStatus"
                )

                // The service id, session and world are passed as separate arguments; the
                // remaining details go in as the JSON of userStatus.
                NXPLivestreamAndroid.UpdateUserConnectionStatus(
                    NXPApplicationConfigManager.getInstance().serviceId,
                    session.userId,
                    session.nptoken,
                    gameIdentifiers.worldID ?: "",
                    OS_TYPE_ANDROID,
                    market,
                    session.signUpCountry ?: "",
                    NXPJsonUtil.toJsonString(userStatus).orEmptyJsonString(),
                )
            }
        }
    }

    /**
     * Every path ends by running runnable on the main thread, whether or not config setup
     * succeeded.
     */
    fun initialize(
        applicationContext: Context,
        livestreamUsage: NXPLivestreamUsage,
        countryCode: String,
        localeCode: String,
        runnable: Runnable
    ) {
        CoroutineScope(Dispatchers.IO).launch {
            // Read before livestreamUsage is replaced, so a change from KPI on to KPI off can be
            // detected and cleaned up below.
            val alreadyUseKpi = useKpi

            this@NXPLivestream.livestreamUsage = livestreamUsage

            if (useIM) {
                this@NXPLivestream.applicationContext = applicationContext

                // With IM still on but KPI now off, the old connection status is cleared and the
                // worker is cancelled.
                if (alreadyUseKpi && useKpi.not()) {
                    NXPLivestreamAndroid.ClearUserConnectionStatus()
                    cancelLongTermConnectionKeepWorker()
                }

                NXPProcessLifecycleCallbackManager.getInstance()
                    .addProcessLifecycleObserver(processLifecycleObserver)
                NXToySessionManager.getInstance().addToySessionObserver(sessionObserver)
                Games.getInstance().addGameIdentifiersChangeObserver(gameIdentifiers)

                NXPUserPreference.initialize(applicationContext)

                NXPLivestreamAndroid.let { landmin ->
                    landmin.registerListener(eventListener)
                    landmin.registerSdkTargetListener(sdkTargetListener)

                    // The connection is opened first, then an empty token is attached, which never
                    // schedules the worker. The session observer later attaches the real token.
                    if (LS_SUCCESS == configSetup(applicationContext, countryCode, localeCode)) {
                        connect()
                        authenticationToken("")
                    } else {
                        ToyLog.dd("Fail to livestream config setup.")
                    }
                }
            } else {
                // IM is now off. The native API is called directly, because disconnect() checks
                // useIM, which is now false, and would skip the call.
                if (alreadyUseKpi) {
                    NXPLivestreamAndroid.ClearUserConnectionStatus()
                    cancelLongTermConnectionKeepWorker()
                }

                if (NXPLivestreamAndroid.IsActive() == LS_SUCCESS) {
                    NXPLivestreamAndroid.Disconnect()
                }
            }

            withContext(Dispatchers.Main) {
                runnable.run()
            }
        }
    }

    /**
     * Returns LS_FAIL without calling the native layer when IM is off or the connection is
     * inactive; otherwise it returns the native result.
     */
    fun notifyConnectGame(worldID: String, channelID: String): Int {
        return if (useIM && NXPLivestreamAndroid.IsActive() != LS_FAIL) {
            val result = NXPLivestreamAndroid.NotifyConnectGame(
                NXPApplicationConfigManager.getInstance().serviceId,
                worldID,
                channelID
            )
            ToyLog.dd("NotifyConnectGame result : $result")
            result
        } else {
            LS_FAIL
        }
    }

    /**
     * A non-null listener adds or replaces the entry, a null listener removes an existing key, and
     * null for an absent key changes nothing.
     */
    fun registerEvent(key: String, listener: ((String, String) -> Unit)?) {
        if (eventListenerMap.containsKey(key)) {
            listener?.let {
                eventListenerMap[key] = it
            } ?: run {
                eventListenerMap.remove(key)
            }
        } else {
            listener?.let { eventListenerMap[key] = it }
        }
    }

    /**
     * Works like registerEvent, but for callbacks that receive sdkTargetListener events.
     */
    fun registerSdkTargetEvent(key: String, listener: ((String, String) -> Unit)?) {
        if (sdkTargetListenerMap.containsKey(key)) {
            listener?.let {
                sdkTargetListenerMap[key] = it
            } ?: run {
                sdkTargetListenerMap.remove(key)
            }
        } else {
            listener?.let { sdkTargetListenerMap[key] = it }
        }
    }

    fun subscribe(body: String): Int {
        return if (useIM && NXPLivestreamAndroid.IsActive() != LS_FAIL) {
            val result = NXPLivestreamAndroid.SubscribeStream(body)
            ToyLog.dd("SubscribeLivestream result : $result")
            result
        } else {
            LS_FAIL
        }
    }

    /**
     * Unlike subscribe, this does not check IsActive; it only needs useIM.
     */
    fun subscribeSdkTarget(streamName: String): Int {
        return if (!useIM) {
            LS_FAIL
        } else {
            val result = NXPLivestreamAndroid.SubscribeStreamSdkTarget(streamName)
            ToyLog.dd("SubscribeStreamSdkTarget result : $result")
            result
        }
    }

    fun unsubscribe(body: String): Int {
        return if (useIM && NXPLivestreamAndroid.IsActive() != LS_FAIL) {
            val result = NXPLivestreamAndroid.UnsubscribeStream(body)
            ToyLog.dd("UnsubscribeLivestream result : $result")
            result
        } else {
            LS_FAIL
        }
    }

    /**
     * The id is sent as the market argument of UpdateUserConnectionStatus. The store type is
     * matched against the entry names, ignoring case.
     */
    private enum class Market(val id: Int) {
        GOOGLE(1),
        ONE(3),
        SAMSUNG(5);

        companion object {
            // Falls back to GOOGLE when the store type matches no market
            fun valueOrDefault(marketName: String?): Market =
                entries.firstOrNull { it.name.equals(marketName, ignoreCase = true) } ?: GOOGLE
        }
    }
}

/**
 * Used for the keepMode field of the connection status.
 */
internal fun Boolean.toInt(): Int = if (this) 1 else 0
