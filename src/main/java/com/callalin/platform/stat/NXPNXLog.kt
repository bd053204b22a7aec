/*
 * Connects the app to NXDAnalytics and sends logs on its own for process lifecycle, session user
 * changes, WAF errors and game identifier changes. The object's init registers an application
 * lifecycle callback and a process lifecycle observer. The application callback calls initialize,
 * which configures and starts NXDAnalytics, registers the session, game identifier and WAF
 * observers, and sets isInitialized. Most public methods only queue a task on a one-at-a-time
 * dispatcher that calls a package-level function of the same or a similar name, so those tasks
 * share userInfo without overlapping. Listener results are delivered on the main dispatcher
 * through dispatchResult.
 */
package com.callalin.platform.stat

import android.app.Application
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.ProcessLifecycleOwner
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.callalin.core.android.NXPApplicationConfigManager
import com.callalin.core.android.NXPApplicationLifeCycleManager
import com.callalin.core.preference.NXToyCommonPreferenceController
import com.callalin.core.requestpostman.NXToyRequestPostman
import com.callalin.core.session.NXPToySessionObserver
import com.callalin.core.session.NXToySession
import com.callalin.core.session.NXToySessionManager
import com.callalin.core.util.NXPWAFErrorObserver
import com.callalin.core_ktx.auth.NXPAuthenticationEnvironment
import com.callalin.core_ktx.core.log.ToyLog
import com.callalin.core_ktx.core.utils.NXPJsonUtil
import com.callalin.core_ktx.core.utils.NXPStringUtil
import com.callalin.core_ktx.service.NXPService
import com.callalin.datasdk.NXDAnalytics
import com.callalin.datasdk.NXDAnalyticsResult
import com.callalin.datasdk.NXDGameClientInfo
import com.callalin.datasdk.NXDUserInfo
import com.callalin.datasdk.feature.logfilter.NXDFieldFilterType
import com.callalin.platform.games.GameIdentifiers
import com.callalin.platform.games.GameIdentifiersObserver
import com.callalin.platform.games.Games
import java.lang.reflect.Type
import java.util.LinkedHashMap
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicBoolean
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

object NXPNXLog {
    private const val KEY_CHANNEL_ID = "channel_id"
    private const val KEY_GAME_CHARACTER_ID = "gcid"
    private const val KEY_GAME_ID = "gid"
    private const val KEY_GAME_SERVER_ID = "gsid"
    private const val KEY_GAME_USER_ID = "guid"
    private const val KEY_OS_TYPE = "ostype"
    private const val KEY_PROCESS_LIFECYCLE_EVENT = "applicationflowtype"
    private const val KEY_REASON = "reason"
    private const val KEY_TYPE_MOBILE_APPLICATION_FLOW= "Mobile_ApplicationFlow"
    private const val KEY_TYPE_TOY_NX_COMMAND_INFO = "TOY_NXCommandInfo"
    private const val KEY_TYPE_TOY_WAF = "TOY_WAF"
    private const val KEY_WORLD_ID = "world_id"
    /**
     * Together with LOG_SENDER_TIME_UNIT, this is the period handed to
     * NXDAnalytics.restartLogSender, which is one second.
     */
    private const val LOG_SENDER_PERIOD = 1L
    private val LOG_SENDER_TIME_UNIT = TimeUnit.SECONDS

    /**
     * The session user id that sessionObserver last accepted, used to tell a user switch from a
     * repeat update; initialize and a null session reset it to null.
     */
    private var lastToyUserId : String? = null
    /**
     * Set only by a successful initialize; getCommonField and restartLogSenderIfNeeded refuse to
     * work while it is false.
     */
    internal var isInitialized = false
    /**
     * Set only when restartLogSenderIfNeeded is called with force, so unforced calls never restart
     * the sender.
     */
    private var needToRestartLogSender = false
    /**
     * Shared with the package-level tasks; it is replaced or changed inside tasks on
     * nxlogDispatcher, except the zeroing in initialize.
     */
    internal var userInfo: NXDUserInfo = NXDUserInfo()
    /**
     * Guards the restart so one restart can succeed at a time; it is cleared again only when a
     * restart fails, so a later call can retry.
     */
    private val restartedLogSender = AtomicBoolean(false)

    /**
     * On each identifier change, sends command info paired with whichever user id the current
     * session holds at that moment.
     */
    private val gameIdentifiersObserver = GameIdentifiersObserver { identifiers ->
        val session = NXToySessionManager.getInstance().session
        sendNXCommandInfo(session.userId, identifiers)
    }
    private val sessionObserver = object: NXPToySessionObserver{

        override fun onChange(session: NXToySession?) {
            this.updateUserInfo(session)
        }

        override fun onUpdate(session: NXToySession) {
            this.updateUserInfo(session)
        }

        // Example: no previous user, then user "A" arrives, so the ids differ, nothing is cleared,
        // lastToyUserId becomes "A", userInfo is pushed and command info is sent for "A". A later
        // update for "A" pushes userInfo again but sends no command info. Switching to "B" first
        // queues a clear of the old userInfo.
        private fun updateUserInfo(session: NXToySession?) {
            var sendNXCommandInfoNeeded: Boolean = true
            if (session != null) {
                val sessionUserId: String = NXPStringUtil.getOrEmpty(session.userId)
                val sessionChannelSubID: String = NXPStringUtil.getOrEmpty(lastToyUserId)
                val sameWithLastToyUserId = sessionUserId.equals(sessionChannelSubID)
                sendNXCommandInfoNeeded = !sameWithLastToyUserId
                // The clear is only queued when a previous user existed, so the first sign-in
                // after a null id does not queue a clear.
                if (!sameWithLastToyUserId && NXPStringUtil.isNotEmpty(lastToyUserId)) {
                    clearUserInfo()
                }
                if (!sameWithLastToyUserId) {
                    lastToyUserId = session.userId
                }
                // Runs for every non-null session, including same-user updates, so the current
                // userInfo is always pushed again.
                setUserInfo()
            } else {
                lastToyUserId = null
                clearUserInfo()
            }

            // A null session always reaches here with lastToyUserId already null, so it sends
            // command info with an empty user id.
            if (sendNXCommandInfoNeeded) {
                sendNXCommandInfo(lastToyUserId, Games.getInstance())
            }
        }
    }
    /**
     * Sends the WAF error code as a string under "waferrorcode" in a JSON body of type TOY_WAF.
     */
    private val wafErrorObserver = NXPWAFErrorObserver { toyErrorCode ->
        val logData = NXPJsonUtil.toPrettyPrintingJsonString(mapOf("waferrorcode" to toyErrorCode.toString()))
        sendNXLog(KEY_TYPE_TOY_WAF, logData)
        ToyLog.dd("sendNXLog with type : ${KEY_TYPE_TOY_WAF}, logData : ${logData}")
    }
    /**
     * Only process start and stop are forwarded; reportProcessLifecycleLog reports them as
     * "onResume" and "onPause".
     */
    private val processLifecycleObserver = LifecycleEventObserver { source, event ->
        if (event == Lifecycle.Event.ON_START || event == Lifecycle.Event.ON_STOP) {
            reportProcessLifecycleLog(event)
        }
    }

    /**
     * The ON_CREATE log is queued only after initialize has returned, whether or not
     * initialization succeeded.
     */
    private val applicationLifecycleCallback = NXPApplicationLifeCycleManager.ApplicationLifecycleCallbacks { application ->
        ToyLog.dd("NXLog ApplicationLifecycleCallbacks, application: ${application}")
        initialize(application!!)
        reportProcessLifecycleLog(Lifecycle.Event.ON_CREATE)
    }

    // Single-threaded dispatcher so that NXLog tasks run one after another
    private val nxlogDispatcher: CoroutineDispatcher by lazy {
        Dispatchers.IO.limitedParallelism(1)
    }

    /**
     * Runs the first time the object is used, so neither callback is registered before something
     * touches NXPNXLog.
     */
    init {
        NXPApplicationLifeCycleManager.getInstance().addApplicationLifecycleCallbacks(applicationLifecycleCallback)
        ProcessLifecycleOwner.get().lifecycle.addObserver(processLifecycleObserver)
    }

    /**
     * Each call builds a new scope and keeps no job, so a queued send cannot be cancelled from
     * here.
     */
    fun sendNXLog(type: String?, logData: String?, listener: NXPAnalyticsListener?) {
        CoroutineScope(nxlogDispatcher).launch {
            com.callalin.platform.stat.sendNXLog(listener, type, logData)
        }
    }

    /**
     * A null listener drops the result; otherwise onResult is posted to the main dispatcher rather
     * than called on the worker thread.
     */
    internal fun dispatchResult(
        analyticsResult: NXDAnalyticsResult?,
        listener: NXPAnalyticsListener?) {
        if (listener != null) {
            CoroutineScope(Dispatchers.Main).launch {
                listener.onResult(analyticsResult)
            }
        }
    }

    fun setUserInfo(accountNo:String?, sessionId:String?) {
        ToyLog.dd("NXLog : setUserInfo. accountNo:${accountNo}, sessionId:${sessionId}")
        // These fields are written on the logging dispatcher. The queued task fills the session's
        // fields and then pushes the whole object.
        CoroutineScope(nxlogDispatcher).launch {
            userInfo.accountNo = accountNo
            userInfo.sessionId = sessionId
        }
        // This second task is queued after the field assignments above, so the pushed object
        // already carries the new account number and session id.
        setUserInfo()
    }

    fun sendNXLog(type: String?, logData: String?) {
        sendNXLog(type, logData, null)
    }

    /**
     * Runs the package-level startSetUserInfo on the logging dispatcher rather than on the
     * caller's thread.
     */
    private fun setUserInfo() {
        CoroutineScope(nxlogDispatcher).launch {
            startSetUserInfo()
        }
    }

    /**
     * For each of the three filter types, passes every configured key to presetCommonFieldFilter;
     * a null or empty key array skips that type. Results are only logged, so a rejected key does
     * not stop later keys or initialization.
     */
    private fun applyPresetFilterType() {
        ToyLog.dd("applyPresetFilterType")
        val configManager = NXPApplicationConfigManager.getInstance()
        val filterMap = mapOf(
        NXDFieldFilterType.NXDFieldFilterTypeExclude to configManager.nxLogFieldFilterTypeExclude,
        NXDFieldFilterType.NXDFieldFilterTypeHashing to configManager.nxLogFieldFilterTypeHashing,
        NXDFieldFilterType.NXDFieldFilterTypeMasking to configManager.nxLogFieldFilterTypeMasking)

        filterMap.forEach { (filterType: NXDFieldFilterType, keys: Array<String?>?) ->
            if (keys != null) {
                if (keys.isNotEmpty()) {
                    for (key in keys) {
                        val result = NXDAnalytics.presetCommonFieldFilter(key, filterType)
                        ToyLog.dd("result : ${result} filterType : ${filterType} key : ${key}")
                    }
                }
            }
        }
    }

    /**
     * Replaces the whole object, so an account number or session id set earlier is gone until
     * setUserInfo(accountNo, sessionId) is called again.
     */
    private fun clearUserInfo() {
        CoroutineScope(nxlogDispatcher).launch {
            userInfo = NXDUserInfo()
            NXDAnalytics.setUserInfo(userInfo)
        }
    }

    /**
     * Parses a JSON object into a map; for example, {"a":1} gives a → 1.0, since Gson reads
     * untyped numbers as Double. Malformed input is logged and yields null, which leaves
     * customConfig null.
     */
    private fun convertDataToMap(data: String): Map<String, Any>? {
        try {
            val type : Type = object : TypeToken<Map<String?, Any?>?>() {}.type
            val dataMap : Map<String, Any>? = Gson().fromJson(data, type)
            return dataMap
        } catch (ex: Exception) {
            ToyLog.dd("NXLog convertDataToMap exception: ${ex.message}")
            return null
        }
    }

    /**
     * reason is always empty and gid always comes from the configured service id; the other fields
     * come from the caller and the identifiers, passed through getOrEmpty.
     */
    private fun sendNXCommandInfo(guid: String?, gameIdentifiers: GameIdentifiers) {
        val logData = NXPJsonUtil.toPrettyPrintingJsonString(mapOf(KEY_REASON to "",
            KEY_GAME_ID to NXPApplicationConfigManager.getInstance().serviceId,
            KEY_GAME_SERVER_ID to NXPStringUtil.getOrEmpty(gameIdentifiers.getNXCMDServerID()),
            KEY_GAME_USER_ID to NXPStringUtil.getOrEmpty(guid),
            KEY_GAME_CHARACTER_ID to NXPStringUtil.getOrEmpty(gameIdentifiers.characterID),
            KEY_WORLD_ID to NXPStringUtil.getOrEmpty(gameIdentifiers.worldID),
            KEY_CHANNEL_ID to NXPStringUtil.getOrEmpty(gameIdentifiers.channelID))
        )

        ToyLog.dd("TOY_NXCommandInfo : " + logData)
        sendNXLog(KEY_TYPE_TOY_NX_COMMAND_INFO, logData)
    }

    /**
     * Maps three authentication environments to their names; any other environment gives null.
     */
    internal fun getAuthEnvironment(): String? {
        return when (NXPService.getAuthenticationEnvironment()) {
            NXPAuthenticationEnvironment.KRPC -> "KRPC"
            NXPAuthenticationEnvironment.JPPC -> "JPPC"
            NXPAuthenticationEnvironment.ARENA -> "ARENA"
            else -> null
        }
    }

    /**
     * Picks the first nonzero source in order: the session's own number, then the njUserInfo
     * member number, then the arena global user number. For example, nexonSn 0, no njUserInfo and
     * globalUserNo 42 gives 42; with no source at all it gives 0.
     */
    internal fun getNexonSN(session: NXToySession): Long {
        if (session.nexonSn != 0L) {
            return session.nexonSn
        }

        return if (session.njUserInfo != null) {
            session.njUserInfo!!.memberSN
        } else {
            if (session.arenaUserInfo != null) {
                session.arenaUserInfo!!.globalUserNo
            } else {
                0L
            }
        }
    }

    /**
     * Builds the JSON by hand; ON_STOP, for example, sends
     * {"applicationflowtype":"onPause","ostype":"A"}. Any event other than start, stop and create
     * returns without sending.
     */
    private fun reportProcessLifecycleLog(event: Lifecycle.Event) {
        var processLifecycle = when (event) {
            Lifecycle.Event.ON_START -> "onResume"

            Lifecycle.Event.ON_STOP -> "onPause"

            Lifecycle.Event.ON_CREATE -> "onCreate"

            else -> return
        }
        val logData = "{\"$KEY_PROCESS_LIFECYCLE_EVENT\":\"$processLifecycle\",\"$KEY_OS_TYPE\":\"A\"}"
        sendNXLog(KEY_TYPE_MOBILE_APPLICATION_FLOW, logData)
    }

    /**
     * Returns true when no restart is needed or the restart succeeded. A forced call made before
     * initialization returns false but leaves the request set, so the next call after
     * initialization performs the restart. After a success the guard stays set, so later calls do
     * not restart again.
     */
    internal fun restartLogSenderIfNeeded(force: Boolean): Boolean {
        if (force) {
            needToRestartLogSender = true
        }
        if (!isInitialized) {

            ToyLog.dd("NXLog : NXlog need to init. cannot restart LogSender.")
            return false
        }
        if (needToRestartLogSender && !restartedLogSender.getAndSet(true)) {
            val result = NXDAnalytics.restartLogSender(LOG_SENDER_PERIOD, LOG_SENDER_TIME_UNIT)
            if (!result) {
                ToyLog.d(message = "NXLog : failed to restartLogSender.")
                restartedLogSender.set(false)
                return false
            }
            ToyLog.dd("NXLog : restartLogSender succeeded.")
        }
        return true
    }

    /**
     * This and the enqueue methods below only queue the matching package-level task, which
     * receives the listener as its first argument.
     */
    fun assignInfoUser(key: String?, value: Any?, listener: NXPAnalyticsListener?) {
        CoroutineScope(nxlogDispatcher).launch {
            assignInfoUserTask(listener, key, value)
        }
    }

    fun enqueueErrorLog(errorCode: Int, comment: String?, listener: NXPAnalyticsListener?) {
        CoroutineScope(nxlogDispatcher).launch {
            enqueueErrorLogTask(listener, errorCode, comment)
        }
    }

    fun enqueueLog(type: String?, logData: String?, listener: NXPAnalyticsListener?) {
        CoroutineScope(nxlogDispatcher).launch {
            enqueueLogTask(listener, type, logData)
        }
    }

    fun enqueueLogOnlyOnce(type: String?, logData: String?, listener: NXPAnalyticsListener?) {
        CoroutineScope(nxlogDispatcher).launch {
            enqueueLogOnlyOnceTask(listener, type, logData)
        }
    }

    fun enqueueStageLog(stageCode: Int, comment: String?, listener: NXPAnalyticsListener?) {
        CoroutineScope(nxlogDispatcher).launch {
            enqueueStageLogTask(listener, stageCode, comment)
        }
    }

    fun enqueueSystemInfoLog(extraInfo: Any?, listener: NXPAnalyticsListener?) {
        CoroutineScope(nxlogDispatcher).launch {
            enqueueSystemInfoLogTask(listener, extraInfo)
        }
    }

    /**
     * Unlike most other public methods, this runs on the caller's thread and reads straight from
     * NXDAnalytics, returning null before initialization.
     */
    fun getCommonField(key: String?): String? {
        if (!isInitialized) {
            ToyLog.dd("NXLog : NXlog need to init. send fail.")
            return null
        }
        ToyLog.dd("NXLog getCommonField.")
        return NXDAnalytics.getCommonField(key)
    }

    /**
     * Needs the analytics and service ids to pass the isNull checks and the analytics id not to be
     * "NotUsed"; otherwise only the npsn and nexonSn zeroing and the filter presets take effect.
     */
    fun initialize(application: Application) {
        val configManager = NXPApplicationConfigManager.getInstance()
        applyPresetFilterType()
        val analyticsServiceID: String = configManager.analyticsServiceID
        val serviceId: String = configManager.serviceId
        userInfo.npsn = 0L
        userInfo.nexonSn = 0L
        if (!NXPStringUtil.isNull(analyticsServiceID) && !NXPStringUtil.isNull(serviceId) && analyticsServiceID != "NotUsed") {
            val gameClientInfo = NXDGameClientInfo()
            gameClientInfo.serviceId = analyticsServiceID
            val preferenceController = NXToyCommonPreferenceController.getInstance()
            // mid is empty when no preference store is available; otherwise it is the stored uuid.
            gameClientInfo.mid = if (preferenceController.preference == null) "" else preferenceController.uuid
            val analyticsRegionHost: String = configManager.analyticsRegionHost
            if (analyticsRegionHost.length > 0 && analyticsRegionHost != "NotUsed") {
                gameClientInfo.regionDomain = analyticsRegionHost
            }
            val analyticsCustomConfig: String = configManager.analyticsCustomConfig
            if (analyticsCustomConfig.length > 0) {
                gameClientInfo.customConfig = convertDataToMap(analyticsCustomConfig)
            }
            // offlineMode is added to customConfig, and a new map is created when the custom
            // config was absent or failed to parse.
            val analyticsOfflineMode = configManager.analyticsOfflineMode
            if (analyticsOfflineMode != null) {
                if (gameClientInfo.customConfig == null) {
                    gameClientInfo.customConfig = LinkedHashMap()
                }
                (gameClientInfo.customConfig as MutableMap<String, Any?>)["offlineMode"] = analyticsOfflineMode
            }
            gameClientInfo.appLocale = preferenceController.locale
            gameClientInfo.toyVersion = "1.6.34"
            NXDAnalytics.initialize(application, gameClientInfo)
            // The observers are registered only after NXDAnalytics is initialized, so no automatic
            // log is attempted earlier.
            Games.getInstance().addGameIdentifiersChangeObserver(gameIdentifiersObserver)
            NXToySessionManager.getInstance().addToySessionObserver(sessionObserver)
            NXToyRequestPostman.getInstance().addWafErrorObserver(wafErrorObserver)
            ToyLog.d(message = "NXLog : initialized with Toy service ID : ${serviceId}, analyticsServiceId : ${analyticsServiceID}, nxlog version : 4.7.0")
            // Clearing the last user makes the next session event count as a new user and send
            // command info.
            lastToyUserId = null
            isInitialized = true
            return
        }
        // Failure leaves isInitialized false, so the log sender cannot be restarted and
        // getCommonField returns null.
        ToyLog.d(message = "NXLog : context or analyticsServiceId or toyServiceID is null, NXlog init fail.")
    }

    fun removeExtraCommonField(key: String?, listener: NXPAnalyticsListener?) {
        CoroutineScope(nxlogDispatcher).launch {
            com.callalin.platform.stat.removeExtraCommonField(listener, key)
        }
    }

    fun removeInfoUserLogBody(listener: NXPAnalyticsListener?) {
        CoroutineScope(nxlogDispatcher).launch {
            com.callalin.platform.stat.removeInfoUserLogBody(listener)
        }
    }

    /**
     * Queues a forced restart, so it sets the restart request even if the logger is not yet
     * initialized.
     */
    fun restartLogSender() {
        CoroutineScope(nxlogDispatcher).launch {
            restartLogSenderIfNeeded(true)
        }
    }

    fun sendDevLog(level: Int, message: String?, listener: NXPAnalyticsListener?) {
        CoroutineScope(nxlogDispatcher).launch {
            com.callalin.platform.stat.sendDevLog(listener, level, message)
        }
    }

    /**
     * Passes funnelInfo before funnelName to the package-level sendFunnel.
     */
    fun sendFunnel(funnelName: String?, funnelInfo: String?, listener: NXPAnalyticsListener?) {
        CoroutineScope(nxlogDispatcher).launch {
            com.callalin.platform.stat.sendFunnel(listener, funnelInfo, funnelName)
        }
    }

    fun setAppLocale(appLocale: String?) {
        CoroutineScope(nxlogDispatcher).launch {
            com.callalin.platform.stat.setAppLocale(appLocale)
        }
    }

    fun setCurrentGameState(stateMessage: String?, listener: NXPAnalyticsListener?) {
        CoroutineScope(nxlogDispatcher).launch {
            com.callalin.platform.stat.setCurrentGameState(listener, stateMessage)
        }
    }

    /**
     * The package-level tasks for the log level, extra common field and user extra info each get
     * the listener first, then the caller's values in order.
     */
    fun setDevLogLevel(level: Int, listener: NXPAnalyticsListener?) {
        CoroutineScope(nxlogDispatcher).launch {
            startSetDevLogLevel(listener, level)
        }
    }

    fun setExtraCommonField(key: String?, value: String?, listener: NXPAnalyticsListener?) {
        CoroutineScope(nxlogDispatcher).launch {
            startSetExtraCommonField(listener, key, value)
        }
    }

    fun setUserExtraInfo(key: String?, value: String?, listener: NXPAnalyticsListener?) {
        CoroutineScope(nxlogDispatcher).launch {
            startSetUserExtraInfo(listener, key, value)
        }
    }
}
