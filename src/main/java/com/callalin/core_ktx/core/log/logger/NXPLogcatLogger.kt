/*
 * Writes log entries to Android logcat. addLog builds one string from the test code, the message,
 * the feature map as JSON and the stack trace. It then sends that string and its level through a
 * channel to one background coroutine started in init. That coroutine prints each entry under the
 * [ToyLog] tag and cuts text longer than 2048 characters into pieces, marking every piece after
 * the first.
 */
package com.callalin.core_ktx.core.log.logger

import android.util.Log
import com.callalin.core_ktx.core.log.constant.NXPLogLevel
import com.callalin.core_ktx.core.log.model.NXPLogCategory
import com.callalin.core_ktx.core.log.model.NXPStackTraceInfo
import com.callalin.core_ktx.core.log.model.NXPToyLog
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking

class NXPLogcatLogger: NXPLogger() {
    private val LOG_CHUNK_SIZE = 2048
    private val TOY_LOG_TAG = "[ToyLog]"
    private val CONTINUE_DELIMITER = "!CONTINUE!"

    /**
     * The channel has no buffer, so each send waits until the coroutine takes the entry. addLog
     * therefore blocks its calling thread until the previous entry has been printed.
     */
    private val channel = Channel<NXPToyLog>()

    init {
        CoroutineScope(Dispatchers.Default).launch {
            // Channel로 들어오는 Log가 수신되면
            for (log in channel) {
                var start = 0
                // 2048 이상의 로그는 분할해서 출력
                while (start < log.log.length) {
                    // A 5000-character entry yields the pieces 0-2048, 2048-4096 and 4096-5000,
                    // which makes three logcat calls.
                    val end = minOf(start + LOG_CHUNK_SIZE, log.log.length)
                    var message = log.log.substring(start, end)
                    if (start > 0) message = "$CONTINUE_DELIMITER$message"
                    when (log.logLevel) {
                        NXPLogLevel.VERBOSE -> Log.v(TOY_LOG_TAG, message)
                        NXPLogLevel.DEBUG, NXPLogLevel.DEVELOP -> Log.d(TOY_LOG_TAG, message)
                        NXPLogLevel.INFO -> Log.i(TOY_LOG_TAG, message)
                        NXPLogLevel.ERROR -> Log.e(TOY_LOG_TAG, message)
                    }
                    start += LOG_CHUNK_SIZE
                }
            }
        }
    }


    override fun addLog(
        logLevel: NXPLogLevel,
        category: NXPLogCategory?,
        integrationTestCode: String?,
        message: String?,
        featureMap: Map<Any, Any?>?,
        stackTraceInfo: NXPStackTraceInfo
    ) {
        // A null or empty message drops the whole entry, including any feature map.
        if (message.isNullOrEmpty()) {
            return
        }

        // log 문자열 구성을 위한 변수 초기화
        var log =
            (if (integrationTestCode.isNullOrEmpty()) " " else "<$integrationTestCode> ") + "$message "

        // FeatureMap
        if (!featureMap.isNullOrEmpty()) {
            log += featureMap.toPrettyJsonString()
        }

        // Stack Trace
        log += stackTraceInfo

        // 채널로 로그 전송 (수신될 때까지 대기)
        runBlocking { channel.send(NXPToyLog(logLevel, "$log")) }
    }
}
