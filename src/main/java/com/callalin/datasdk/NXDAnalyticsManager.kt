package com.callalin.datasdk

import android.app.Activity
import android.app.Application
import android.content.pm.PackageManager
import android.os.Bundle
import com.callalin.datasdk.core.NPAContextManager
import com.callalin.datasdk.core.NPALogInfo
import com.callalin.datasdk.core.NPALogSendWorker
import com.callalin.datasdk.core.NPAStateManager
import com.callalin.datasdk.core.NPATimeManager
import com.callalin.datasdk.core.NPAUserManager
import com.callalin.datasdk.exception.NXDExceptionManager
import com.callalin.datasdk.feature.inputevent.callback.NXDWindowCallback
import com.callalin.datasdk.feature.offline.NPAOfflineInfo
import com.callalin.datasdk.feature.sensorevent.NPASensorInfo
import com.callalin.datasdk.feature.systemsnapshot.NPASystemInfo
import com.callalin.datasdk.internal.NXDInternalStageManager
import com.callalin.datasdk.log.NPACustomLog
import com.callalin.datasdk.log.NPADevLog
import com.callalin.datasdk.log.NPAErrorLog
import com.callalin.datasdk.log.NPAFunnelLog
import com.callalin.datasdk.log.NPAInfoUserLog
import com.callalin.datasdk.log.NPAInitializeLog
import com.callalin.datasdk.log.NPAOnlyOnceLog
import com.callalin.datasdk.log.NPARequestLog
import com.callalin.datasdk.log.NPAStageLog
import com.callalin.datasdk.log.NPASystemSnapshotLog
import com.callalin.datasdk.log.NXPLog
import com.callalin.datasdk.network.NPANetwork
import com.callalin.datasdk.storage.NPADatabase
import com.callalin.datasdk.storage.NPALogRepositoryImpl
import com.callalin.datasdk.util.NXDConvertUtil
import com.callalin.datasdk.util.NXDLogger
import java.util.concurrent.TimeUnit

/**
 * Sets the SDK up from the app's meta-data and the game client info, and makes the log objects
 * that NXDAnalytics hands to the handler thread.
 */
class NXDAnalyticsManager private constructor() {

    val initializeLog: NPAInitializeLog
        get() = NPAInitializeLog()

    fun initialize(app: Application, gameClientInfo: NXDGameClientInfo): Boolean {
        return try {
            NPAContextManager.getInstance().setContext(app)
            val metaData = app.packageManager
                .getApplicationInfo(app.packageName, PackageManager.GET_META_DATA).metaData ?: Bundle()
            NXDInternalStageManager.isInternalStageOn = metaData.getBoolean(NXDInternalStageManager.META_KEY_INTERNAL_STAGE_ON)
            NXDInternalStageManager.enqueueInternalStage(NXDInternalStageManager.INTERNAL_STAGE_CODE_INITIALIZE)
            NXDExceptionManager.isUncaughtExceptionOn = metaData.getBoolean(NXDExceptionManager.META_KEY_UNCAUGHT_EXCEPTION_ON)
            NPASensorInfo.getInstance().setSensorCollectionOn(metaData.getBoolean(NPASensorInfo.META_KEY_SENSOR_EVENT_ON))
            NPASystemInfo.getInstance().setSystemSnapshotOn(metaData.getBoolean(NPASystemInfo.META_KEY_SYSTEM_SNAPSHOT_ON))
            // The game's config can turn offline mode on as well as the meta-data.
            NPAOfflineInfo.getInstance().setOfflineModeOn(metaData.getBoolean(NPAOfflineInfo.META_KEY_OFFLINE_MODE_ON) ||
                    NXDConvertUtil.convertToBoolean(gameClientInfo.customConfig?.get("offlineMode")))

            val clientInfo = NXDGameClientInfo(gameClientInfo)
            NPALogInfo.getInstance().initialize(app, clientInfo)
            NPASystemInfo.setAppLocale(clientInfo.appLocale)
            NPALogSendWorker.setDomain(clientInfo.regionDomain)
            NPALogRepositoryImpl.initialize(NPADatabase.getInstance(app))
            NPANetwork.getInstance().initialize()
            NXDInternalStageManager.enqueueInternalStage(NXDInternalStageManager.INTERNAL_STAGE_CODE_INITIALIZE_SYSTEM_INFO)
            app.registerActivityLifecycleCallbacks(activityLifecycleCallbacks)
            true
        } catch (e: Exception) {
            NXDLogger.e("NXDAnalyticsManager initialize failed : $e")
            false
        }
    }

    /**
     * Records touches of every activity's window, the app's visibility, and the first entry into
     * a game screen.
     */
    private val activityLifecycleCallbacks = object : Application.ActivityLifecycleCallbacks {
        override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
            val window = activity.window ?: return
            if (window.callback !is NXDWindowCallback) {
                window.callback = NXDWindowCallback(window.callback)
            }
        }

        override fun onActivityResumed(activity: Activity) {
            NPAStateManager.getInstance().isActivityVisible = true
            NPATimeManager.getInstance().foregroundEnterUpTime = NPATimeManager.getInstance().currentUpTimestamp
            val logInfo = NPALogInfo.getInstance()
            if (!logInfo.isEnterGameScreen()) {
                logInfo.setEnterGameScreen(true)
                NXDInternalStageManager.enqueueInternalStage(NXDInternalStageManager.INTERNAL_STAGE_CODE_ENTER_GAME_SCREEN)
            }
        }

        override fun onActivityPaused(activity: Activity) {
            NPAStateManager.getInstance().isActivityVisible = false
            NPATimeManager.getInstance().foregroundLeaveUpTime = NPATimeManager.getInstance().currentUpTimestamp
        }

        override fun onActivityStarted(activity: Activity) {}
        override fun onActivityStopped(activity: Activity) {}
        override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}
        override fun onActivityDestroyed(activity: Activity) {}
    }

    fun getInfoUserLog(key: String, value: Any?): NPAInfoUserLog = NPAInfoUserLog(key, value)

    fun getDevLog(logLevel: Int, logComment: String?): NXPLog = NPADevLog(logLevel, logComment)

    fun getStageLog(systemStage: Int, stageEvent: String?): NXPLog = NPAStageLog(systemStage, stageEvent)

    fun getErrorLog(errorCode: Int, message: String?): NXPLog = NPAErrorLog(errorCode, message)

    fun getFunnelLog(funnelName: String?, funnelDetail: String?): NXPLog = NPAFunnelLog(funnelName, funnelDetail)

    fun getCustomLog(logType: String?, data: String?): NXPLog = NPACustomLog(logType, data)

    fun getOnlyOnceLog(logType: String?, data: String?): NPAOnlyOnceLog = NPAOnlyOnceLog(logType, data)

    fun getSystemSnapshotLog(extraData: Any?): NXPLog = NPASystemSnapshotLog(extraData)

    fun getExtraBodyInfo(key: String, value: String?): NPARequestLog = NPARequestLog(key, value)

    fun getExtraCommonInfo(key: String, value: String? = null): NPARequestLog = NPARequestLog(key, value)

    /**
     * A period of zero or less, or no time unit, gives null.
     */
    fun getLogSendInfo(period: Long, timeUnit: TimeUnit?): NPARequestLog? {
        if (period <= 0 || timeUnit == null) return null
        return NPARequestLog(period = period, timeUnit = timeUnit)
    }

    /**
     * The value a common header field of the next log would carry, as text.
     */
    fun getFieldValue(key: String?): String? {
        val info = NPALogInfo.getInstance()
        val fields = mutableMapOf<String, Any?>(
            "uuid2" to info.uuid2,
            "sdk_iid" to info.sdkIid,
            "adid" to info.adid,
            "idfv" to info.appSetId,
            "appversion" to info.appVersion,
            "appversioncode" to info.appVersionCode,
            "osname" to info.osName,
            "ostype" to info.osType,
            "devicename" to info.deviceName,
            "applocale" to NPASystemInfo.getInstance().appLocale,
            "appid" to info.appId,
            "carriername" to info.carrierName,
            "uuid" to info.resourceUserIdentifier
        )
        fields.putAll(info.gameClientInfo)
        fields.putAll(info.extraCommonFieldInfo)
        NPAUserManager.getInstance().userInfo?.let { fields.putAll(it.info()) }
        return fields[key]?.toString()
    }

    companion object {
        private val instance = NXDAnalyticsManager()

        @JvmStatic
        fun getInstance(): NXDAnalyticsManager = instance
    }
}
