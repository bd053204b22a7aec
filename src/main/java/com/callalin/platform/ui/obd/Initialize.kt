/*
 * Loads one application's game information and, only on success, stores it with the id in NUIObd
 * so later calls can use them. NUIObd.initializeProperty runs and any worker tagged
 * GSWifiConnectNotifyWorker is cancelled before the request. Every outcome goes through a wrapper
 * that first records a plex log entry for InitializeObd, then forwards to the caller's listener.
 */
package com.callalin.platform.ui.obd

import android.content.Context

import com.callalin.core_ktx.core.log.ToyLog
import com.callalin.core_ktx.core.networking.NXPError
import com.callalin.core_ktx.core.networking.rpcs.obd.response.NXPGetGameInformationResponse
import com.callalin.core_ktx.core.networking.rpcs.obd.response.toJsonObject
import com.callalin.platform.ui.obd.log.NUIObdPlexLog

internal suspend fun initialize(
    applicationContext: Context,
    applicationId: String,
    listener: (code: Int, message: String, detail: String) -> Unit,
) {
    NUIObd.initializeProperty()

    // Invoked after the NUIObd fields are set, so a success log reads the freshly stored
    // gameInformation; failures log the code and message instead.
    val listenerWithPlexLog = { code: Int, message: String, detail: String ->
        NUIObd.functionResultPlexLog(
            NUIObdPlexLog.PlexLogFunction.InitializeObd,
            applicationId
        ) {
            if (code == NUIObdErrorCode.Success.code) {
                it.put("game_info", NUIObd.gameInformation?.toJsonObject())
            } else {
                it.put("error", NUIObdPlexLog.Error(code, message).toJsonObject())
            }
        }

        listener.invoke(
            code,
            message,
            detail
        )
    }

    // 초기화 할때마다 새로 시작된 데이터는 일단 취소하자 ..
    NUIObd.workerCancel(
        applicationContext = applicationContext,
        tag = "GSWifiConnectNotifyWorker",
    )

    ToyLog.dd("[Initialize] Request $applicationId game information.")

    val result = NUIObd.getGameInformation(
        applicationContext = applicationContext,
        applicationId = applicationId,
        webToken = NUIObd.webToken,
        environment = NUIObd.environment,
    )

    if (result.isSuccess) {
        val gameInformation = result.getOrNull() as NXPGetGameInformationResponse
        NUIObd.applicationId = applicationId
        NUIObd.gameInformation = gameInformation

        listenerWithPlexLog.invoke(NUIObdErrorCode.Success.code, "", "")
    }

    // A null errorText or errorDetail is passed on as an empty string.
    result.exceptionOrNull()?.run {
        this as NXPError
        listenerWithPlexLog.invoke(errorCode, errorText ?: "", errorDetail ?: "")
    }
}
