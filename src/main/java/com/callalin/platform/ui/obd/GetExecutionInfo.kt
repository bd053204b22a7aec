/*
 * Fetches game information using the applicationId, environment and webToken held in NUIObd, so
 * initialize must have stored the id first.
 */
package com.callalin.platform.ui.obd

import android.content.Context

import com.callalin.core_ktx.core.log.ToyLog
import com.callalin.core_ktx.core.networking.NXPError
import com.callalin.core_ktx.core.networking.rpcs.obd.response.NXPGetGameInformationResponse

internal suspend fun getExecutionInfo(applicationContext: Context, listener: (code: Int, message: String, executionInfo: String) -> Unit) {

    ToyLog.dd("${NUIObd.applicationId} execution information request.")

    val result = NUIObd.getGameInformation(
        applicationContext = applicationContext,
        applicationId = NUIObd.applicationId,
        environment = NUIObd.environment,
        webToken = NUIObd.webToken,
    )

    // Success and failure are exclusive, so one branch below fires: success sends the Success
    // code, an empty message and executionInfo.
    if (result.isSuccess) {
        with(result.getOrNull() as NXPGetGameInformationResponse) {
            listener.invoke(
                NUIObdErrorCode.Success.code,
                "",
                executionInfo
            )
        }
    }

    // Failure sends an empty executionInfo; a null errorText becomes an empty message.
    result.exceptionOrNull()?.run {
        this as NXPError
        listener.invoke(errorCode, errorText ?: "", "")
    }
}
