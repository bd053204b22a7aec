package com.callalin.datasdk.internal

import com.callalin.datasdk.core.NPALogInfo
import com.callalin.datasdk.core.NPALogManager
import com.callalin.datasdk.exception.NXDExceptionManager
import com.callalin.datasdk.feature.sendresult.NPALogProcessingResult
import com.callalin.datasdk.log.NXPInternalStageLog
import com.callalin.datasdk.log.NXPLog
import com.callalin.datasdk.storage.NPALogRepositoryImpl
import com.callalin.datasdk.util.NXDLogger
import java.util.Queue
import java.util.concurrent.ConcurrentLinkedQueue
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * SDK 내부 동작 중 실행되는 몇 가지 Internal Stage 로그를 관리하기 위한 클래스입니다.
 *
 * 예를 들어, 이 클래스는 SDK 초기화 과정에서 중요한 것으로 간주되는 다양한 작업의 로그를 보관합니다.
 *
 * INTERNAL_STAGE_CODE_INITIALIZE: SDK 초기화 작업이 시작될 때 로그가 기록됩니다.
 * INTERNAL_STAGE_CODE_INITIALIZE_SYSTEM_INFO: 시스템 정보가 초기화될 때 로그가 기록됩니다.
 * INTERNAL_STAGE_CODE_OPEN_DATABASE: 데이터베이스가 열릴 때 로그가 기록됩니다.
 * INTERNAL_STAGE_CODE_UPGRADE_DATABASE: 데이터베이스가 업그레이드될 때 로그가 기록됩니다.
 * INTERNAL_STAGE_CODE_ENQUEUE_FIRST_LOG: 최초의 로그가 엔큐될 때 로그가 기록됩니다.
 *
 * INTERNAL_STAGE_CODE_SEND_FIRST_LOG: 최초의 로그가 전송될 때 로그가 기록됩니다.
 * INTERNAL_STAGE_CODE_TIME_SYNC: 시간 동기화 작업이 완료될 때 로그가 기록됩니다.
 * INTERNAL_STAGE_CODE_GEOIP_SYNC: GeoIP 데이터 동기화 작업이 완료될 때 로그가 기록됩니다.
 * INTERNAL_STAGE_CODE_GMS_ADID: GMS Adid 검색이 완료될 때 로그가 기록됩니다.
 * INTERNAL_STAGE_CODE_GMS_APP_SET_ID: GMS Appsetid 검색이 완료될 때 로그가 기록됩니다.
 *
 * INTERNAL_STAGE_CODE_ENTER_GAME_SCREEN: 게임 화면에 처음으로 진입할 때 로그가 기록됩니다.
 * INTERNAL_STAGE_CODE_LOGIN_FIRST: 최초로 로그인할 때 로그가 기록됩니다.
 */

/**
 * 각각의 STAGE CODE는 다음과 같습니다.
 *
 * 1000 : 초기화가 시작되었습니다.
 * 1001 : 시스템 정보가 초기화되었습니다.
 * 1002 : 데이터베이스가 열렸습니다.
 * 1003 : 데이터베이스가 업그레이드 되었습니다.
 * 1004 : 최초 로그가 등록되었습니다.
 * 2000 : 타임싱크가 완료되었습니다.
 * 2001 : GeoIP Sync가 완료되었습니다.
 * 2002 : 최초 로그가 전송되었습니다.
 * 2003 : GMS ADID를 가져왔습니다.
 * 2004 : GMS APPSETID를 가져왔습니다.
 * 3000 : 최초 게임 화면에 들어왔습니다.
 * 3001 : 최초 로그인을 하였습니다.
 */
object NXDInternalStageManager {

    const val META_KEY_INTERNAL_STAGE_ON = "com.callalin.platform.AnalyticsInternalStageOn"

    const val INTERNAL_STAGE_CODE_INITIALIZE = 1000
    const val INTERNAL_STAGE_CODE_INITIALIZE_SYSTEM_INFO = 1001
    const val INTERNAL_STAGE_CODE_OPEN_DATABASE = 1002
    const val INTERNAL_STAGE_CODE_UPGRADE_DATABASE = 1003
    const val INTERNAL_STAGE_CODE_ENQUEUE_FIRST_LOG = 1004

    /**
     * These codes are not in numeric order; SEND_FIRST_LOG is 2002. Keep each value matching the
     * stage-code table above.
     */
    const val INTERNAL_STAGE_CODE_SEND_FIRST_LOG = 2002
    const val INTERNAL_STAGE_CODE_TIME_SYNC = 2000
    const val INTERNAL_STAGE_CODE_GEOIP_SYNC = 2001
    const val INTERNAL_STAGE_CODE_GMS_ADID = 2003
    const val INTERNAL_STAGE_CODE_GMS_APP_SET_ID = 2004

    const val INTERNAL_STAGE_CODE_ENTER_GAME_SCREEN = 3000
    const val INTERNAL_STAGE_CODE_LOGIN_FIRST = 3001

    /**
     * While this is false, every enqueueInternalStage call is dropped with an error log and
     * nothing is queued.
     */
    var isInternalStageOn = false
    /**
     * Holds logs made before the game screen was entered. It is a concurrent queue because callers
     * add on their own thread while IO coroutines poll.
     */
    internal val internalLogQueue: Queue<NXPLog> = ConcurrentLinkedQueue()

    const val INTERNAL_STAGE_COMMENT_INITIALIZE = "Initialization has been started."
    const val INTERNAL_STAGE_COMMENT_INITIALIZE_SYSTEM_INFO = "System information has been initialized."
    const val INTERNAL_STAGE_COMMENT_OPEN_DATABASE = "Database has been opened."
    const val INTERNAL_STAGE_COMMENT_UPGRADE_DATABASE = "Database has been upgraded."
    const val INTERNAL_STAGE_COMMENT_ENQUEUE_FIRST_LOG = "NXLog enqueued for the first time."
    const val INTERNAL_STAGE_COMMENT_ENTER_GAME_SCREEN = "It has been entered for the first time."
    const val INTERNAL_STAGE_COMMENT_LOGIN_FIRST = "It has been logged in for the first time."

    const val INTERNAL_STAGE_COMMENT_TIME_SYNC = "Time sync has been completed."
    const val INTERNAL_STAGE_COMMENT_GEOIP_SYNC = "Geoip sync has been completed."
    const val INTERNAL_STAGE_COMMENT_SEND_FIRST_LOG = "NXLog sent for the first time."

    const val INTERNAL_STAGE_COMMENT_GMS_ADID = "GMS Adid retrieval has been completed."
    const val INTERNAL_STAGE_COMMENT_GMS_APP_SET_ID = "GMS Appsetid retrieval has been completed."

    /**
     * Internal Stage 로그를 엔큐합니다.
     *
     * @param stageCode 로그를 엔큐할 스테이지 코드
     */
    @JvmOverloads
    fun enqueueInternalStage(stageCode: Int, info: Map<String, Any>? = null) {
        if (!isInternalStageOn) {
            NXDLogger.e("Internal Stage Log OFF.")
            return
        }

        // An unknown stage code gets an empty comment, but the log is still built and sent.
        val comment = getPredefinedComment(stageCode)
        // Bodies are built one at a time under prevStageLock, even when callers run concurrently.
        val log = synchronized(prevStageLock){
            createLogBody(stageCode, comment, info)
        }

        // Before game-screen entry, logs only wait in memory. If entry never happens, they never
        // reach the repository.
        if (!NPALogInfo.getInstance().isEnterGameScreen()) {
            internalLogQueue.add(log)
            NXDLogger.d("Queueing Internal Stability Log. Stage Code : $stageCode, Comment : $comment")
        } else {
            // Each call launches its own coroutine, so several may drain at once. poll hands each
            // queued log to only one of them, but order across coroutines is not fixed.
            CoroutineScope(Dispatchers.IO).launch {
                try {
                    //인큐 지연된 로그들을 먼저 엔큐
                    while (!internalLogQueue.isEmpty()){
                        internalLogQueue.poll()?.let {
                            // createLog runs only here, after game-screen entry, and never at
                            // queueing time.
                            it.createLog()
                            enqueueCoreLog(it)
                        }
                    }
                    log.createLog()
                    enqueueCoreLog(log)
                } catch (e: Exception) {
                    NXDLogger.e("Failed to Enqueue Internal Stage Log. Exception : ${e.message}")
                    NXDExceptionManager.writeUncaughtException(e)
                }
            }
        }
    }

    /**
     * 사전 정의된 코멘트를 가져옵니다.
     *
     * @param stageCode 코멘트를 가져올 스테이지 코드
     * @return 사전 정의된 코멘트
     */
    private fun getPredefinedComment(stageCode: Int): String {
        return when (stageCode) {
            INTERNAL_STAGE_CODE_INITIALIZE -> INTERNAL_STAGE_COMMENT_INITIALIZE
            INTERNAL_STAGE_CODE_INITIALIZE_SYSTEM_INFO -> INTERNAL_STAGE_COMMENT_INITIALIZE_SYSTEM_INFO
            INTERNAL_STAGE_CODE_OPEN_DATABASE -> INTERNAL_STAGE_COMMENT_OPEN_DATABASE
            INTERNAL_STAGE_CODE_UPGRADE_DATABASE -> INTERNAL_STAGE_COMMENT_UPGRADE_DATABASE
            INTERNAL_STAGE_CODE_ENQUEUE_FIRST_LOG -> INTERNAL_STAGE_COMMENT_ENQUEUE_FIRST_LOG
            INTERNAL_STAGE_CODE_SEND_FIRST_LOG -> INTERNAL_STAGE_COMMENT_SEND_FIRST_LOG
            INTERNAL_STAGE_CODE_TIME_SYNC -> INTERNAL_STAGE_COMMENT_TIME_SYNC
            INTERNAL_STAGE_CODE_GEOIP_SYNC -> INTERNAL_STAGE_COMMENT_GEOIP_SYNC
            INTERNAL_STAGE_CODE_GMS_ADID -> INTERNAL_STAGE_COMMENT_GMS_ADID
            INTERNAL_STAGE_CODE_GMS_APP_SET_ID -> INTERNAL_STAGE_COMMENT_GMS_APP_SET_ID
            INTERNAL_STAGE_CODE_ENTER_GAME_SCREEN -> INTERNAL_STAGE_COMMENT_ENTER_GAME_SCREEN
            INTERNAL_STAGE_CODE_LOGIN_FIRST -> INTERNAL_STAGE_COMMENT_LOGIN_FIRST
            else -> ""
        }
    }

    private val prevStageLock = Any()

    /**
     * 로그 본문을 생성합니다.
     *
     * @param stageCode 로그를 생성할 스테이지 코드
     * @param comment 로그에 포함될 코멘트
     * @return 생성된 로그 본문
     */
    private fun createLogBody(stageCode: Int, comment: String, info: Map<String, Any>? = null): NXPInternalStageLog {
        val log = NXPInternalStageLog()
        log.stageCode = stageCode
        log.comment = comment
        if (info != null) {
            // requestCount, requestTime and elapsedTime use hard casts, so a value of another type
            // throws ClassCastException on the caller's thread. errorCode accepts any Number, for
            // example 404L gives 404, and otherwise falls back to 0.
            if (info["requestCount"] != null) {
                log.requestCount = info["requestCount"] as Int
            }
            if (info["requestTime"] != null) {
                log.requestTime = info["requestTime"] as String
            }
            if (info["elapsedTime"] != null) {
                log.elapsedTime = info["elapsedTime"] as String
            }
            if (info["errorCode"] != null) {
                log.errorCode = (info["errorCode"] as? Number)?.toInt() ?: 0
            }
            if (info["error"] != null) {
                log.error = info["error"] as? String ?: ""
            }
        }
        log.createLogBody()

        return log
    }

    /**
     * 핵심 로그를 엔큐합니다.
     *
     * @param log 엔큐할 핵심 로그
     */
    internal fun enqueueCoreLog(log: NXPLog) {
        // The input count rises even when insertLog fails.
        NPALogProcessingResult.getInstance().addTotalInputLogCount()
        val instance = NPALogRepositoryImpl.getInstance()

        // The summary row is written before the insert and regardless of its result.
        instance.insertSummaryInfo(log.logType, log.summaryType)

        val enqueueResult = instance.insertLog(
            NPALogInfo.getInstance().getCurrentLogKey(),
            log
        )
        // The sender is woken only after a successful insert.
        if (enqueueResult) {
            NPALogManager.getInstance().notifyLogSender()
        }

        NXDLogger.d("Enqueue Internal Stability Log. Success : $enqueueResult, Comment : ${log.logBody["datasdk_comment"]}")
    }

    /**
     * requestCount defaults to 1, and a null errorMessage leaves "error" out. The
     * isInternalStageOn gate still applies.
     */
    fun enqueueGmsInternalLog(stageCode: Int, requestCount: Int = 1, errorMessage: String? = null) {
        NXDLogger.d("enqueueGmsInternalLog(), stageCode=$stageCode, requestCount=$requestCount, errorMessage=$errorMessage")
        val params = mutableMapOf<String, Any>()
        params["requestCount"] = requestCount
        if(errorMessage != null) {
            params["error"] = errorMessage
        }
        enqueueInternalStage(stageCode, params)
    }
}
