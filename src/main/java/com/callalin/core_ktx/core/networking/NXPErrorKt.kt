/*
 * Builds NXPError values for three failure sources: a response that could not be parsed locally,
 * an IOException raised while connecting, and an HTTP status with no usable error body. Connection
 * errors pick an error code by exception type and localize the user text with the locale saved in
 * the common preferences. The request-based overload only assembles the full URL and delegates.
 * Every builder except the status mapper also logs the failure.
 */
@file:JvmName("NXPErrorKt")

package com.callalin.core_ktx.core.networking

import com.callalin.core.preference.NXToyCommonPreferenceController
import com.callalin.core_ktx.core.NXPErrorCode
import com.callalin.core_ktx.core.log.ToyLog
import com.callalin.core_ktx.core.log.model.DefaultCategory
import com.callalin.core_ktx.core.networking.interfaces.NXPRequest
import com.callalin.core_ktx.core.networking.interfaces.NXPResponse
import com.callalin.core_ktx.core.networking.interfaces.assembledParameters
import com.callalin.core_ktx.core.utils.NXPNetworkUtil
import java.io.IOException
import java.net.ConnectException
import java.net.HttpURLConnection
import java.net.SocketTimeoutException
import java.net.UnknownHostException

/**
 * 로컬에서 결과값 파싱하는 중에 에러가 났을 경우 사용
 */
fun createParseError(
    responseType: Class<out NXPResponse>
): NXPError {
    // The same text is logged and returned as errorText, with PARSE_ERR1 as the code and no
    // detail.
    val message = "Fail to convert response. Can not convert response to '${responseType.simpleName}' class"
    ToyLog.e(DefaultCategory.COMMON, message)
    return NXPError(NXPErrorCode.PARSE_ERR1.code, message)
}

/**
 * 네트워크 연결 과정에서 에러가 났을 경우 사용
 */
fun createConnectionError(
    requestUrl: String,
    e: IOException
): NXPError {
    // The saved locale chooses the language of the user-facing errorText in every branch below.
    val language: String = NXToyCommonPreferenceController.getInstance().locale

    var errorResult: NXPError? = null

    // The three checked types are separate IOException subclasses, so at most one branch matches;
    // any other IOException falls to the unknown branch.
    if (e is SocketTimeoutException) {
        ToyLog.d(message = "Catch Network time out, Please check your network environment. ")
        errorResult = NXPError(
            NXPErrorCode.NETWORK_TIMEOUT.code,
            NXPNetworkUtil.convertLocalizedErrorText(language, NXPErrorCode.NETWORK_TIMEOUT),
            NXPNetworkManager::class.java.simpleName + " catch Network time out exception, Please check your network environment. : $e"
        )
    } else if (e is UnknownHostException) {
        ToyLog.d(
            message = "Catch Network unavailable exception, Please check your network environment. ${e.message}"
        )
        errorResult = NXPError(
            NXPErrorCode.NETWORK_UNAVAILABLE.code,
            NXPNetworkUtil.convertLocalizedErrorText(language, NXPErrorCode.NETWORK_UNAVAILABLE),
            NXPNetworkManager::class.java.simpleName + " catch unknown host exception, Please check your network environment. : ${e.message}"
        )
    } else if (e is ConnectException) {
        ToyLog.d(message = "Catch Connect exception, Please check Toy Server environment. ${e.message}")
        errorResult = NXPError(
            NXPErrorCode.NETWORK_CONNECTION_LOST.code,
            NXPNetworkUtil.convertLocalizedErrorText(language, NXPErrorCode.NETWORK_CONNECTION_LOST),
            NXPNetworkManager::class.java.simpleName + " catch Connection exception, Please check Toy Server environment.: $e"
        )
    } else {
        ToyLog.d(
            DefaultCategory.COMMON,
            "Fail to convert error response. UnknownError. request:$requestUrl, okHttpError:$e"
        )
        // Only this fallback fills underlyingError, with the full stack trace; NXPError marks that
        // field transient, so it stays out of JSON.
        errorResult = NXPError(
            NXPErrorCode.UNKNOWN_ERROR.code,
            NXPNetworkUtil.convertLocalizedErrorText(language, NXPErrorCode.UNKNOWN_ERROR),
            NXPNetworkManager::class.java.simpleName + " catch exception, Please check environment.: $e",
            e.stackTraceToString()
        )
    }
    // Every branch ends here, so each connection error is logged once at error level with the URL,
    // code and localized text.
    ToyLog.e(
        DefaultCategory.COMMON,
        "[$requestUrl] Failed.",
        errorResult.errorCode,
        errorResult.errorText ?: ""
    )
    return errorResult
}

/**
 * 네트워크 연결 과정에서 에러가 났을 경우 사용
 */
fun createConnectionError(
    nxpRequest: NXPRequest,
    e: IOException
): NXPError {
    // Base URL, path and assembled parameters are joined with no separator, so the logged URL is
    // exactly the concatenation of the three.
    return createConnectionError(
        "${nxpRequest.baseUrl}${nxpRequest.path}${nxpRequest.assembledParameters()}",
        e
    )
}

/**
 * HTTP 응답코드에 따른 에러 반환
 */
fun getErrorCodeByHttpStatus(statusCode: Int, responseType: Class<out NXPResponse>): NXPError {
    // Branches are tested in order, so each sees only codes at or above the previous limit. For
    // example, 404 passes the 300 and 400 checks and returns UNKNOWN_ERROR, and 503 returns
    // TOYSERVER_INTERNAL_SERVER_ERROR. A code of 600 or more returns INVALID_ARGS with the
    // response class name in the text.
    return when {
        // CommonRequestManager handles 200 to 299 before calling here, so from that caller this
        // branch only receives codes below 200.
        statusCode < HttpURLConnection.HTTP_MULT_CHOICE -> {
            NXPError(
                NXPErrorCode.SUCCESS.code, "Need to redirection.",
                "Request success but need to redirection. Please check network manager"
            )
        }

        statusCode < HttpURLConnection.HTTP_BAD_REQUEST -> {
            NXPError(
                NXPErrorCode.NEED_ADDITIONAL_ACTION.code, "Need to additional action.",
                "Request success but need to additional action. Please check network manager"
            )
        }

        statusCode < HttpURLConnection.HTTP_INTERNAL_ERROR -> {
            NXPError(
                NXPErrorCode.UNKNOWN_ERROR.code, "Unknown request type.",
                NXPNetworkManager::class.java.simpleName + " can not make error result, due to unknown request type."
            )
        }
        statusCode < 600 -> {
            NXPError(
                NXPErrorCode.TOYSERVER_INTERNAL_SERVER_ERROR.code, "Internal server error.",
                "Request success but toy internal server error. Please Check Toy server environment."
            )
        }

        else -> {
            NXPError(
                NXPErrorCode.INVALID_ARGS.code, "${responseType.simpleName} Unknown error",
                "Please Check toy's network manager"
            )
        }
    }
}
