package com.callalin.core_ktx.push

import com.callalin.core.android.NXPApplicationConfigManager
import com.callalin.core.preference.NXToyCommonPreferenceController
import com.callalin.core.session.NXToySessionManager
import com.callalin.core_ktx.core.log.ToyLog
import com.callalin.core_ktx.core.log.model.Push
import com.callalin.core_ktx.core.networking.NXPError
import com.callalin.core_ktx.core.networking.NXPNetworkCallback
import com.callalin.core_ktx.core.networking.rpcs.NXPEmptyResponse
import com.callalin.core_ktx.core.networking.rpcs.push.NXPPushRequestManager
import com.callalin.core_ktx.core.networking.rpcs.push.request.NXPPushAckRequest
import com.callalin.core_ktx.core.networking.rpcs.push.request.NXPPushClickRequest
import com.callalin.core_ktx.core.networking.rpcs.push.request.NXPPushLogRequest
import com.callalin.core_ktx.core.networking.rpcs.push.request.NXPRegisterTokenRequest
import com.callalin.core_ktx.core.networking.rpcs.push.request.NXPUpstreamRequest

/**
 * 푸시에서 사용하는 메소드를 가지고 있는 객체입니다.
 */
object NXPPush {
    /**
     * 단말의 푸쉬 토큰을 NGS 푸시서버에 등록합니다.
     *
     * - 내부 동작
     * 1. NGS 푸시 등록 API 호출
     *
     * - 파라미터 설명
     * 1. pushToken: 단말 푸시 토큰값
     * 2. npToken: 단말 넥슨 토큰값
     * 3. callback: 네트워크 성공/실패 결과 처리 callback 입니다.
     *      3-1 onSuccess: NGS 푸시 등록 성공 시 호출됩니다. data는 EmptyResponse 입니다.
     *      3-2 onFailure: NGS 푸시 등록 실패 시 호출됩니다. NXPError는 에러 메시지 객체 입니다.
     */
    fun registerPush(pushToken: String, npToken: String?, callback: NXPNetworkCallback<NXPEmptyResponse>) {
        // The service id, country and locale are read from config and preferences on every call,
        // so later changes to them apply to the next registration.
        val serviceId = NXPApplicationConfigManager.getInstance().serviceId
        // A null npToken becomes the text "null" through Kotlin's toString, so the request always
        // gets a non-null string.
        val npToken = npToken.toString()
        val country = NXToyCommonPreferenceController.getInstance().country
        val locale = NXToyCommonPreferenceController.getInstance().locale


        NXPPushRequestManager().enqueue(
            NXPRegisterTokenRequest(serviceId, pushToken, npToken, country, locale),
            NXPEmptyResponse::class.java,
            callback)
    }

    /**
     * 푸시 ack 이벤트 전송
     *
     * - 내부 동작
     * 1. NGS 푸시 ack 이벤트 전송
     *
     * - 파라미터 설명
     * 1. message: 푸쉬 메시지 원본
     */
    fun sendAck(message: Map<String, Any?>) {
        // This call takes no caller callback. Its outcome is only logged.
        NXPPushRequestManager().enqueue(
            NXPPushAckRequest(message),
            NXPEmptyResponse::class.java,
            object : NXPNetworkCallback<NXPEmptyResponse> {
                override fun onSuccess(response: NXPEmptyResponse) {
                    ToyLog.d(Push.PUSH, "handlePushReceiveEvent request was successful. response:$response")
                }

                override fun onFailure(nxpError: NXPError) {
                    ToyLog.e(Push.PUSH, "sendAck error:${nxpError.toJsonString()}", nxpError.errorCode, nxpError.errorText ?: "")
                }
            })
    }

    /**
     * 알림 클릭시 푸시 클릭 이벤트를 서버로 전송합니다.
     *
     * - 내부 동작
     * 1. NGS 클릭이벤트 전송
     *
     * - 파라미터 설명
     * 1. pushId: push id
     * 2. messageId: push message id
     * 3. callback: 네트워크 성공/실패 결과 처리 callback 입니다.
     *      3-1 onSuccess: 클릭 이벤트 전송 성공시 호출됩니다. data는 NXPEmptyResponse 입니다.
     *      3-2 onFailure: 클릭 이벤트 전송 실패시 호출됩니다. NXPError는 에러 메시지 객체 입니다.
     */
    fun sendClickEventAck(pushId: String, messageId: String, callback: NXPNetworkCallback<NXPEmptyResponse>? = null) {
        // The wrapper always logs the outcome before forwarding it. With no callback given, the
        // result is only logged.
        NXPPushRequestManager().enqueue(
            NXPPushClickRequest(pushId, messageId),
            NXPEmptyResponse::class.java,
            object : NXPNetworkCallback<NXPEmptyResponse> {
                override fun onSuccess(response: NXPEmptyResponse) {
                    ToyLog.d(Push.PUSH, "sendClickEventAck was successful. response:$response")
                    callback?.onSuccess(response)
                }

                override fun onFailure(nxpError: NXPError) {
                    ToyLog.e(Push.PUSH, "sendClickEventAck error: ${nxpError.toJsonString()}", nxpError.errorCode, nxpError.errorText ?: "")
                    callback?.onFailure(nxpError)
                }
            }
        )
    }

    /**
     * 푸시 분석로그를 전송합니다.
     * NexonAnalytics 호스트가 설정되지 않았다면 전송하지 않습니다.
     *
     * - 내부 동작
     * 1. NGS 푸시 분석 로그 전송
     *
     * - 파라미터 설명
     * 1. logObject: 필수 입력입니다. 전송할 로그 데이터입니다.
     * 2. npsn: 사용자 id입니다. 생략하면 유효한 세션의 사용자 id, 세션이 없으면 "0"을 사용합니다.
     * 3. message: 푸시 메시지 원본 데이터(서버에서 전송받은 데이터)
     */
    fun sendPushLog(logObject: Map<String, Any>, npsn : String = NXToySessionManager.getInstance().validSession?.userId ?: "0", message: Map<String, Any>? = null) {
        // An empty analytics host makes this return before anything is enqueued or logged as an
        // error. The default npsn is worked out on each call: the valid session's userId, or "0"
        // when there is no session.
        val isAnalyticsInitialized = NXPApplicationConfigManager.getInstance().analyticsRegionHost.isNotEmpty()

        if(!isAnalyticsInitialized) {
            ToyLog.d(Push.PUSH, "SendPushLog was not proceed due to NexonAnalytics was not set")
            return
        }

        // Unlike registerPush, the caller gets no result here. Success and failure are only
        // logged.
        NXPPushRequestManager().enqueue(
            NXPPushLogRequest(logObject, message, npsn),
            NXPEmptyResponse::class.java,
            object : NXPNetworkCallback<NXPEmptyResponse> {
                override fun onSuccess(response: NXPEmptyResponse) {
                    ToyLog.d(Push.PUSH, "handle toyPushLog request was successful. response:$response")
                }

                override fun onFailure(nxpError: NXPError) {
                    ToyLog.e(Push.PUSH, "sendPushLog error:${nxpError.toJsonString()}", nxpError.errorCode, nxpError.errorText ?: "")
                }
            })
    }

    /**
     * 사용자가 알림 버튼을 클릭했을때 서버로 알립니다.
     *
     * - 내부 동작
     * 1. NGS 버튼 이벤트 전송
     *
     * - 파라미터 설명
     * 1. url: 서버로 전송할 url 값
     * 2. buttonInfo: 버튼 정보
     * 3. message: 푸시 메시지 원본
     */
    fun sendUpstream(url: String, buttonInfo: Map<String, Any>, message: Map<String, Any>) {
        // The outcome is only logged and never reaches the caller.
        NXPPushRequestManager().enqueue(
            NXPUpstreamRequest(url, buttonInfo, message),
            NXPEmptyResponse::class.java,
            object : NXPNetworkCallback<NXPEmptyResponse> {
                override fun onSuccess(response: NXPEmptyResponse) {
                    ToyLog.d(Push.PUSH, "handleUpstreamAction request was successful. response:$response")
                }

                override fun onFailure(nxpError: NXPError) {
                    ToyLog.e(Push.RICH_PUSH, "sendUpstream error:${nxpError.toJsonString()}", nxpError.errorCode, nxpError.errorText ?: "")
                }
            })
    }
}
