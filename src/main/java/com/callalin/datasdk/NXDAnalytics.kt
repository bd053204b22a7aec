/*
 * Public entry point of the SDK: a singleton that checks each call against the shared state
 * manager, asks NXDAnalyticsManager to build a log object for the request, attaches the caller's
 * callback and hands the object, with a numeric code, to the message handler thread. initialize
 * must reach the ready state first. Until then most calls report NXLOG_NOT_INITIALIZE through
 * callbackHandler, or return null or false, instead of enqueuing anything. Bad arguments are also
 * reported through the callback rather than thrown. setUserExtraInfo, setUserInfo, setAppLocale,
 * setDevLogLevel and presetCommonFieldFilter do not use the thread and act on other singletons
 * directly, and two debug methods drive the exception-reporting path.
 */
package com.callalin.datasdk

import android.app.Application
import com.callalin.datasdk.core.NPAContextManager
import com.callalin.datasdk.core.NPALogInfo
import com.callalin.datasdk.core.NPALogManager
import com.callalin.datasdk.core.NPAMsgHandlerThread
import com.callalin.datasdk.core.NPAStateManager
import com.callalin.datasdk.core.NPAUserManager
import com.callalin.datasdk.core.NXDCallbackManager.Callback
import com.callalin.datasdk.core.NXDCallbackManager.callbackHandler
import com.callalin.datasdk.exception.NXDExceptionManager
import com.callalin.datasdk.feature.logfilter.NPALogFilterManager
import com.callalin.datasdk.feature.logfilter.NXDFieldFilterType
import com.callalin.datasdk.feature.sendresult.NPALogProcessingResult
import com.callalin.datasdk.feature.systemsnapshot.NPASystemInfo
import com.callalin.datasdk.log.NXPLog
import com.callalin.datasdk.storage.NPADatabase
import com.callalin.datasdk.util.NXDEmptyUtil
import com.callalin.datasdk.util.NXDErrorUtil
import com.callalin.datasdk.util.NXDLogger
import java.util.concurrent.TimeUnit

/* summary 1. DataSDK Class summary
************************************
* Work
*  - Provide interface APIs for DataSDK usage
************************************
*/
object NXDAnalytics {

    /**
     * Levels rise by value from TRACE at 1 to FATAL at 6, with OFF set far above them; the private
     * constructor limits the type to these seven constants, and enqueueDevLog and setDevLogLevel
     * take a plain Int rather than this enum.
     */
    enum class DevLogLevel private constructor(val value: Int) {
        TRACE(1), DEBUG(2), INFO(3), WARN(4), ERROR(5), FATAL(6), OFF(99999);
    }

    /**
     * Resolved on first use and consulted by nearly every public call to decide whether the SDK is
     * ready.
     */
    private val stateManager: NPAStateManager by lazy { NPAStateManager.getInstance() }

    /**
     * On first access the initializer starts the thread and waits for it, so whichever call
     * touches msgHandlerThread first blocks until the thread is running; every later access reuses
     * the same instance.
     */
    val msgHandlerThread: NPAMsgHandlerThread by lazy {
        NPAMsgHandlerThread.getInstance().also {
            NXDLogger.d("initialized NPAMsgHandlerThread")
            it.startAndWait()
        }
    }

    /**
     * The logcat level is set before the readiness check, so it is applied even on a repeated call
     * that returns early.
     */
    fun initialize(app: Application, gameClientInfo: NXDGameClientInfo) {

        // for once-init logcat level
        NXDLogger.initLogcatLevel(app.applicationContext)

        // Only the ready state stops a second call; after a failed attempt (state -1) initialize
        // can run again, because the state is reset to 1 below.
        if (stateManager.isReadyState()) {
            NXDLogger.e("DataSDK is already initializing!")
            return
        }

        // 1: initializing, -1: initialize failed, 2: ready
        stateManager.setCurrentState(1)
        NXDLogger.i("Initialize() called by DataSDK")

        // On failure the state stays -1 and no init log is enqueued, so every later
        // readiness-checked call reports not-initialized until initialize succeeds.
        if (!NXDAnalyticsManager.getInstance().initialize(app, gameClientInfo)) {
            stateManager.setCurrentState(-1)
            return
        }

        // get log object for init
        val initLog = NXDAnalyticsManager.getInstance().initializeLog
        // This count is 1 when a custom config is attached to the init log and 0 otherwise, and it
        // is passed as the first argument of onHandledLog, where the other methods pass fixed
        // codes.
        val initLogBodyCount: Int
        if (gameClientInfo.customConfig != null) {
            initLog.customConfig = gameClientInfo.customConfig
            initLogBodyCount = 1
        } else {
            initLogBodyCount = 0
        }

        msgHandlerThread.onHandledLog(initLogBodyCount, initLog)
        // Ready is set only after the init log has been handed to the thread, so any call that
        // passes the readiness check comes after that hand-off.
        stateManager.setCurrentState(2)
    }

    /**
     * Checks run in order (readiness, then key, then value), and only the first failure is
     * reported; for example, a null key before initialize yields NXLOG_NOT_INITIALIZE, not the key
     * error.
     */
    fun assignInfoUser(key: String?, value: Any?, callback: Callback? = null) {
        NXDLogger.i("AssignInfoUser() called by DataSDK")

        if (!stateManager.isReadyState()) {
            callbackHandler(callback, NXDErrorUtil.NXLOG_NOT_INITIALIZE)
            return
        } else if (key.isNullOrEmpty()) {
            callbackHandler(callback, NXDErrorUtil.NXLOG_INVALID_PARAMETER_KEY_TYPE)
            return
        } else if (NXDEmptyUtil.isNull(value)) {
            callbackHandler(callback, NXDErrorUtil.NXLOG_INVALID_PARAMETER_VALUE_INFO)
            return
        }

        val infoUserLog = NXDAnalyticsManager.getInstance().getInfoUserLog(key, value)
            .apply { this.callback = callback }

        msgHandlerThread.onHandledLog(10, infoUserLog)
    }

    /**
     * Apart from readiness, nothing is checked here; the level and comment go to getDevLog as
     * given, and the stage, error, funnel and custom methods below follow the same pattern.
     */
    fun enqueueDevLog(loglevel: Int, logComment: String?, callback: Callback? = null) {
        NXDLogger.i("EnqueueDevLog() called by DataSDK")

        if (!stateManager.isReadyState()) {
            callbackHandler(callback, NXDErrorUtil.NXLOG_NOT_INITIALIZE)
            return
        }

        val log = NXDAnalyticsManager.getInstance().getDevLog(loglevel, logComment).apply {
            this.callback = callback
        }
        // Dev, stage, error, funnel, custom, only-once and system-snapshot logs are all handed
        // over with the same code 7.
        msgHandlerThread.onHandledLog(7, log)
    }

    fun enqueueStageLog(systemStage: Int, stageEvent: String?, callback: Callback? = null) {
        NXDLogger.i("EnqueueStageLog() called by DataSDK")

        if (!stateManager.isReadyState()) {
            callbackHandler(callback, NXDErrorUtil.NXLOG_NOT_INITIALIZE)
            return
        }

        val log = NXDAnalyticsManager.getInstance().getStageLog(systemStage, stageEvent).apply {
            this.callback = callback
        }
        msgHandlerThread.onHandledLog(7, log)
    }

    fun enqueueErrorLog(errorCode: Int, message: String?, callback: Callback? = null) {
        NXDLogger.i("EnqueueErrorLog() called by DataSDK")

        if (!stateManager.isReadyState()) {
            callbackHandler(callback, NXDErrorUtil.NXLOG_NOT_INITIALIZE)
            return
        }

        val log = NXDAnalyticsManager.getInstance().getErrorLog(errorCode, message).apply {
            this.callback = callback
        }
        msgHandlerThread.onHandledLog(7, log)
    }

    fun enqueueFunnelLog(funnelName: String?, funnelDetail: String?, callback: Callback? = null) {
        NXDLogger.i("EnqueueFunnelLog() called by DataSDK")

        if (!stateManager.isReadyState()) {
            callbackHandler(callback, NXDErrorUtil.NXLOG_NOT_INITIALIZE)
            return
        }

        val log = NXDAnalyticsManager.getInstance().getFunnelLog(funnelName, funnelDetail).apply {
            this.callback = callback
        }
        msgHandlerThread.onHandledLog(7, log)
    }

    fun enqueueLog(logType: String?, data: String?, callback: Callback? = null) {
        NXDLogger.i("EnqueueLog() called by DataSDK")

        if (!stateManager.isReadyState()) {
            callbackHandler(callback, NXDErrorUtil.NXLOG_NOT_INITIALIZE)
            return
        }

        val log = NXDAnalyticsManager.getInstance().getCustomLog(logType, data).apply {
            this.callback = callback
        }
        msgHandlerThread.onHandledLog(7, log)
    }

    fun enqueueLogOnlyOnce(logType: String?, data: String?, callback: Callback? = null) {
        NXDLogger.i("EnqueueLogOnlyOnce() called by DataSDK")

        if (!stateManager.isReadyState()) {
            callbackHandler(callback, NXDErrorUtil.NXLOG_NOT_INITIALIZE)
            return
        }

        // The manager builds the log first because the only-once rule depends on the summaryType
        // it assigns.
        val onlyOnceLog = NXDAnalyticsManager.getInstance().getOnlyOnceLog(logType, data)
        // summary type 2: log may be sent only once per type
        if (onlyOnceLog.summaryType == 2) {
            // checkAndSetOnlyOnceType both tests and records the type: the first call for a type
            // goes on to be enqueued, and a repeat only logs a warning and reports SUCCESS; for
            // example, two calls with logType "login" enqueue one log, and any summaryType other
            // than 2 is enqueued every time.
            if (!onlyOnceLog.checkAndSetOnlyOnceType(logType)) {
                NXDLogger.w("Containers already have that type! Type : $logType")
                callbackHandler(callback, NXDErrorUtil.SUCCESS)
                return
            }
        }
        // The callback is attached only after the duplicate check, so a skipped log reports to the
        // callback exactly once, through callbackHandler above.
        onlyOnceLog.callback = callback
        msgHandlerThread.onHandledLog(7, onlyOnceLog)
    }

    fun enqueueSystemInfoLog(extraData: Any?, callback: Callback? = null) {
        NXDLogger.i("EnqueueSystemInfoLog() called by DataSDK")

        if (!stateManager.isReadyState()) {
            callbackHandler(callback, NXDErrorUtil.NXLOG_NOT_INITIALIZE)
            return
        } else if (!NPASystemInfo.getInstance().isSystemSnapshotOn()) {
            callbackHandler(callback, NXDErrorUtil.NXLOG_META_OFF_SEND_LOG)
            return
        }

        val log = NXDAnalyticsManager.getInstance().getSystemSnapshotLog(extraData).apply {
            this.callback = callback
        }
        msgHandlerThread.onHandledLog(7, log)
    }

    fun setCurrGameState(gameStateMsg: String?, callback: Callback? = null) {
        NXDLogger.i("SetCurrGameState() called by DataSDK")

        if (!stateManager.isReadyState()) {
            callbackHandler(callback, NXDErrorUtil.NXLOG_NOT_INITIALIZE)
            return
        }

        // The game state is sent as an extra body entry under the fixed key "nasdk_gamestate"; a
        // null message is not rejected here.
        val extraLog = NXDAnalyticsManager.getInstance()
            .getExtraBodyInfo("nasdk_gamestate", gameStateMsg)
            .apply { this.callback = callback }

        msgHandlerThread.onHandledLog(6, extraLog)
    }

    fun setUserExtraInfo(key: String?, value: String?, callback: Callback? = null) {
        NXDLogger.i("SetUserExtraInfo() called by DataSDK")

        if (!stateManager.isReadyState()) {
            callbackHandler(callback, NXDErrorUtil.NXLOG_NOT_INITIALIZE)
            return
        } else if (key.isNullOrEmpty()) {
            callbackHandler(callback, NXDErrorUtil.NXLOG_INVALID_PARAMETER_KEY_TYPE)
            return
        } else if (NXDEmptyUtil.isNull(value)) {
            callbackHandler(callback, NXDErrorUtil.NXLOG_INVALID_PARAMETER_VALUE_INFO)
            return
        }

        // This call does not go through the handler thread; NPAUserManager gets the callback and
        // reports the result itself.
        NPAUserManager.INSTANCE.setUserExtraInfo(key, value, callback)
    }

    fun setExtraCommonField(key: String?, value: String?, callback: Callback? = null) {
        NXDLogger.i("SetExtraCommonField() called by DataSDK")

        if (!stateManager.isReadyState()) {
            callbackHandler(callback, NXDErrorUtil.NXLOG_NOT_INITIALIZE)
            return
        } else if (key.isNullOrEmpty()) {
            callbackHandler(callback, NXDErrorUtil.NXLOG_INVALID_PARAMETER_KEY_TYPE)
            return
        } else if (value.isNullOrEmpty()) {
            callbackHandler(callback, NXDErrorUtil.NXLOG_INVALID_PARAMETER_VALUE_INFO)
            return
        }

        val extraCommonLog = NXDAnalyticsManager.getInstance().getExtraCommonInfo(key, value)
            .apply { this.callback = callback }

        msgHandlerThread.onHandledLog(
            13,
            extraCommonLog
        )
    }

    fun removeExtraCommonField(key: String?, callback: Callback? = null) {
        NXDLogger.i("RemoveExtraCommonField() called by DataSDK")

        if (!stateManager.isReadyState()) {
            callbackHandler(callback, NXDErrorUtil.NXLOG_NOT_INITIALIZE)
            return
        } else if (key.isNullOrEmpty()) {
            callbackHandler(callback, NXDErrorUtil.NXLOG_INVALID_PARAMETER_KEY_TYPE)
            return
        }

        // The key-only overload builds the removal request, which uses code 14 where setting a
        // field uses 13.
        val extraCommonLog = NXDAnalyticsManager.getInstance().getExtraCommonInfo(key)
            .apply { this.callback = callback }

        msgHandlerThread.onHandledLog(
            14,
            extraCommonLog
        )
    }

    /**
     * Null is returned both before initialize and whenever getFieldValue yields null, so a caller
     * cannot tell the two apart.
     */
    fun getCommonField(key: String?): String? {
        if (!stateManager.isReadyState())
            return null

        return NXDAnalyticsManager.getInstance().getFieldValue(key)
    }

    /**
     * There is no readiness check, so the processing-result map can be read even before
     * initialize.
     */
    fun getProcessingResult(): Map<String, Any> {
        NXDLogger.i("ProcessingResult() called by DataSDK")

        return NPALogProcessingResult.getInstance().processingResult
    }

    /**
     * Returns false before initialize or when getLogSendInfo yields null; true means only that the
     * request was handed to the thread with code 12.
     */
    fun restartLogSender(period: Long, timeUnit: TimeUnit?): Boolean {
        if (!stateManager.isReadyState()) {
            return false
        }

        val logSenderLog =
            NXDAnalyticsManager.getInstance().getLogSendInfo(period, timeUnit)
        if (NXDEmptyUtil.isNull(logSenderLog)) {
            return false
        } else {
            msgHandlerThread.onHandledLog(12, logSenderLog)
            NXDLogger.i("DataSDK call to restart LogSender period!")
            return true
        }
    }

    /**
     * This call takes no callback and returns silently when not ready; a null userInfo clears the
     * stored user info instead of being rejected.
     */
    fun setUserInfo(userInfo: NXDUserInfo?) {
        NXDLogger.i("SetUserInfo() called by DataSDK")

        if (!stateManager.isReadyState()) {
            return
        } else if (userInfo == null) {
            NPAUserManager.INSTANCE.clearUserInfo()
        } else {
            NPAUserManager.INSTANCE.setUserInfo(userInfo)
        }
    }

    fun setAppLocale(appLocale: String) {
        NXDLogger.i("setAppLocale() called by DataSDK, AppLocale = $appLocale")

        if (!stateManager.isReadyState()) {
            return
        }

        // The locale is written to the game client info under "applocale" and to the system info,
        // so both hold the same value.
        NPALogInfo.putGameClientInfo("applocale", appLocale)
        NPASystemInfo.setAppLocale(appLocale)
    }

    // setDevLogLevel : dev log level setting
    fun setDevLogLevel(logLevel: Int, callback: Callback? = null) {
        NXDLogger.i("setDevLogLevel() called by DataSDK, Set Level : $logLevel")

        // There is no readiness check, so the level can be set before initialize, and SUCCESS is
        // reported whatever value is passed.
        NPALogInfo.getInstance().setDevLogLevel(logLevel)
        callbackHandler(callback, NXDErrorUtil.SUCCESS)
    }

    fun removeInfoUserLogBody(callback: Callback? = null) {
        NXDLogger.i("RemoveInfoUserLogBody() called by DataSDK")

        if (!stateManager.isReadyState()) {
            callbackHandler(callback, NXDErrorUtil.NXLOG_NOT_INITIALIZE)
            return
        }

        // The empty NXPLog carries only the callback; the request is marked by code 11 alone.
        val log = NXPLog().apply { this.callback = callback }
        msgHandlerThread.onHandledLog(11, log)
    }

    fun presetCommonFieldFilter(type: String?, filter: NXDFieldFilterType?): Boolean {
        // There is no readiness check, so filters can be preset before initialize; the result is
        // whatever addFilterKey returns.
        return NPALogFilterManager.addFilterKey(type, filter)
    }

    /**
     * Triggers an SDK shutdown for debugging purposes.
     * This simulates a database failure and handles it without crashing the app.
     *
     * This will:
     * 1. Attempt to perform a database operation that fails
     * 2. Catch the failure, stop the log scheduler and write the exception to file through NXDExceptionManager
     *
     * @note This is a DEBUG-ONLY method that should not be used in production
     */
    fun triggerSdkShutdown_ForDebug() {
        NXDLogger.w("[TEST] ========================================")
        NXDLogger.w("[TEST] Triggering DB failure shutdown test...")
        NXDLogger.i("[TEST] Current state: ${stateManager.getCurrentStateToString()}")

        try {
            // Trigger a real database-related exception
            NXDLogger.i("[TEST] Attempting DB select with invalid parameters...")
            // The database is taken from the stored context, so this relies on the context manager
            // holding one.
            val db = NPADatabase.getInstance(NPAContextManager.getInstance().getContext())

            // Try to perform an operation that will fail
            // For example, execute a query on a non-existent table
            val invalidSelect = "INSERT INTO invalid_table_name VALUES (NULL)"
            // The statement targets a table the database is expected not to have, so
            // executeSqlQuery should throw into the catch below; if it does not throw, the
            // scheduler is left running and only the state lines are logged.
            db.executeSqlQuery(invalidSelect)

        } catch (e: Exception) {
            // The scheduler is stopped with -1 before the exception is written to file, and both
            // happen only on this caught path.
            NPALogManager.getInstance().stopScheduler(-1)
            NXDExceptionManager.writeUncaughtException(e)
            NXDLogger.i("[TEST] Exception written to file successfully!")
        }

        // Comparing this with the state logged at the start shows whether stopping the scheduler
        // changed it.
        NXDLogger.i("[TEST] Final state: ${stateManager.getCurrentStateToString()}")
        NXDLogger.i("[TEST] App will NOT crash - exception is handled")
        NXDLogger.w("[TEST] ========================================")
    }

    /**
     * Triggers a test exception for debugging purposes.
     * This creates and throws a RuntimeException on the SDK's handler thread,
     * simulating a situation where the SDK needs to handle an unexpected error.
     *
     * The test exception will:
     * 1. Be thrown on the SDK's internal handler thread
     * 2. Be written to file through NXDExceptionManager.writeUncaughtException()
     * 3. Be sent on the next launch
     *
     * @note This is only for debugging purposes and should not be used in production
     */
    fun triggerTestException_ForDebug() {
        NXDLogger.w("[TEST] ========================================")
        NXDLogger.w("[TEST] Triggering test exception...")

        // Touching msgHandlerThread here starts the thread lazily if nothing has yet; the handler
        // it exposes may still be null.
        val handler = msgHandlerThread.getMsgHandler()
        if (handler == null) {
            NXDLogger.e("[TEST] Handler is null - SDK may not be initialized")
            return
        }

        // Run exception creation and throwing on the SDK's handler thread
        // This simulates a real exception occurring on the SDK's internal thread
        handler.post {
            // Everything from here runs later on the handler thread; triggerTestException_ForDebug
            // itself returns as soon as the block is posted.
            NXDLogger.i("[TEST] Running on handler thread: ${Thread.currentThread().name}")

            NXDLogger.i("[TEST] Exception handler ON: ${NXDExceptionManager.isUncaughtExceptionOn}")

            // Create test exception
            val testException = RuntimeException(
                "This is a test exception triggered by triggerTestException_ForDebug API"
            )

            // Handle the exception through the SDK's exception handler
            NXDExceptionManager.writeUncaughtException(testException)
            NXDLogger.i("[TEST] Exception written to file successfully!")

            // The exception is written to file before it is thrown, because the throw below leaves
            // the posted block uncaught and the record must already exist when the thread's
            // uncaught-exception handling runs.
            NXDLogger.i("[TEST] App will crash now. On next launch, exception log will be sent to network.")
            NXDLogger.w("[TEST] ========================================")

            // Actually throw the exception to trigger the uncaughtExceptionHandler
            // This will cause the process to crash like a real exception
            throw testException
        }
    }
}
