/*
 * Reports received and clicked pushes to the push backend, registers the push token, and decides
 * whether a registration can be skipped. After a successful registration, the push token, this
 * instance's locale and country, a millisecond timestamp and a SHA-512 hash of the np token are
 * saved to preferences. `hasCache` compares that saved set with the current values to decide
 * whether to skip registering again. A failed registration clears the saved set, so the next
 * `hasCache` returns false. A received message is always logged but acknowledged only when it has
 * a push id, and a click is acknowledged only when its bundle has one.
 */
package com.callalin.platform.ui.push

import android.content.Context
import android.os.Bundle
import com.callalin.core.preference.NXToyCommonPreferenceController
import com.callalin.core.util.NXByteUtil
import com.callalin.core.util.NXCrypto.NXCrypto
import com.callalin.core_ktx.core.android.NXPDevice
import com.callalin.core_ktx.core.extensions.isDigitsOnly
import com.callalin.core_ktx.core.log.ToyLog
import com.callalin.core_ktx.core.log.model.Push
import com.callalin.core_ktx.core.networking.NXPError
import com.callalin.core_ktx.core.networking.NXPNetworkCallback
import com.callalin.core_ktx.core.networking.rpcs.NXPEmptyResponse
import com.callalin.core_ktx.push.NXPPush
import com.callalin.platform.ui.model.NUIError
import com.callalin.platform.ui.push.interfaces.NUIPushService
import com.callalin.platform.ui.push.model.NUIActivityDetectionLogInfo
import com.callalin.platform.ui.push.model.NUINotificationMessage

internal class NUIPushServiceImplV2: NUIPushService {
    /**
     * Locale and country are read once, when the instance is created; the same values are both
     * saved and compared, so a device locale change is only seen by a new instance.
     */
    private val locale = NXPDevice.getLocale().getLocaleCode()
    private val country = NXPDevice.getCountry().getCountryCode()

    /**
     * 푸시 데이터에서 메시지 아이디를 파싱하고 반환합니다.
     * @param data 푸시 데이터 번들
     * @return 메시지 아이디
     */
    private fun parseMessageId(data: Bundle?): String {
        if(data == null) {
            // A null bundle and a missing key both give "", which callers treat as "no id".
            return ""
        }
        return data.getString(MESSAGE_ID, "")
    }

    /**
     * 푸시 데이터에서 푸시 아이디를 파싱하고 반환합니다.
     * @param data 푸시 데이터 번들
     * @return 푸시 아이디
     */
    private fun parsePushId(data: Bundle?): String {
        if(data == null) {
            return ""
        }
        return data.getString(PUSH_ID, "")
    }

    /**
     * 푸시 등록 조건 값을 저장합니다.
     * @param pushToken 푸시 토큰
     * @param npToken np 토큰
     */
    private fun savePushRegistrationConditionalValues(pushToken: String, npToken: String?) {
        val registrationConditionalValues: MutableMap<String, String> = HashMap()
        // A null np token is hashed as the empty string, and `hasCache` hashes `currentNpToken`
        // the same way, so null and "" match each other; only the hash is stored, never the raw
        // token.
        val hashedNpTokenForStorage = NXCrypto.sha512(NXByteUtil.charArrayToBytes((npToken ?: "").toCharArray()))
        registrationConditionalValues["pushToken"] = pushToken
        registrationConditionalValues["locale"] = locale
        registrationConditionalValues["country"] = country
        // Epoch milliseconds as a decimal string; `hasCache` parses it back with `toLong`, and
        // that string is its only expiry input.
        registrationConditionalValues["timeStamp"] = System.currentTimeMillis().toString()
        registrationConditionalValues["npToken"] = hashedNpTokenForStorage

        // Stores the whole map as one unit, replacing any earlier registration values.
        NXToyCommonPreferenceController.getInstance().setPushRegistrationConditionalValues(registrationConditionalValues)
    }

    /**
     * FCM 푸시 수신 로그 전송하는 함수
     * @param message 메시지 객체
     * @param logInfo 활동 감지 로그 정보
     */
    private fun sendPushReceiveLog(message: NUINotificationMessage, logInfo: NUIActivityDetectionLogInfo) {
        // Optional message fields are added only when non-null and non-empty, while the flag and
        // activity-detection keys are always present.
        val sendLogData = buildMap<String, Any?> {
            put("pushlogtype", "0")
            // When any link of the style chain is null, Kotlin's nullable `toString` yields the
            // text "null", so this key is never absent.
            put("contenttype", message.styleInfo?.styleType?.type.toString())
            if (message.svcId != null && message.svcId.isNotEmpty()) {
                put("toyserviceid", message.svcId)
            }
            if (message.pushId != null && message.pushId.isNotEmpty()) {
                put("pushid", message.pushId)
            }
            if (message.metaString != null && message.metaString.isNotEmpty()) {
                put("meta", message.metaString)
            }
            if (message.body != null && message.body.isNotEmpty()) {
                put("body", message.body)
            }
            if (message.subject != null && message.subject.isNotEmpty()) {
                put("subject", message.subject)
            }
            if (message.bigContentText != null && message.bigContentText.isNotEmpty()) {
                put("bigcontenttext", message.bigContentText)
            }
            if (message.bigContentTitle != null && message.bigContentTitle.isNotEmpty()) {
                put("bigcontenttitle", message.bigContentTitle)
            }
            if (message.url != null && message.url.isNotEmpty()) {
                put("contenturl", message.url)
            }
            if (message.sound != null && message.sound.isNotEmpty()) {
                put("push_sound", message.sound)
            }
            if (message.iconUrl != null && message.iconUrl.isNotEmpty()) {
                put("iconurl", message.iconUrl)
            }
            if (message.console != null && message.console.isNotEmpty()) {
                put("console", message.console)
            }
            if (message.bigPictureImageInfo?.imgUrl != null && message.bigPictureImageInfo?.imgUrl?.isNotEmpty() == true) { // 썸네일 경우
                put("thumbnail", message.bigPictureImageInfo?.imgUrl)
            }
            val abGroup = message.abGroup // abGroup이 숫자로만 이루어진 경우 int형으로 변환한다.
            // A digits-only group such as "3" is sent as the Int 3; a value such as "3a" leaves
            // the key out.
            if (abGroup != null && abGroup.isDigitsOnly()) {
                put("abgroup", abGroup.toInt())
            }
            if (message.pushSourceType != null && message.pushSourceType.isNotEmpty()) {
                put("pushsourcetype", message.pushSourceType)
            }
            put("localpushflag", "0")
            put("isactivitydetection", if (logInfo.isActivityDetection) 1 else 0)
            put("servertoclienttime", logInfo.serverToClientTime)
            put("notificationtime", logInfo.notificationTime)
            put("notificationactioninfo", logInfo.actionInfo)
            put("ispushtimeout", if (logInfo.isPushTimeout) 1 else 0)
        }
        // Entries whose value is null, for example log-info fields, are dropped so the map fits
        // the non-null value type.
        NXPPush.sendPushLog(sendLogData.filterValues { it != null }.mapValues { it.value!! }, message = message.asMap())
    }

    override fun handlePushClickEvent(context: Context, bundle: Bundle) {
        val pushId: String = parsePushId(bundle)
        // The message id may be "" and is still sent with the click ack.
        val messageId: String = parseMessageId(bundle)
        if (pushId.isNotEmpty()) {
            NXPPush.sendClickEventAck(pushId, messageId)
        }
    }

    override fun handlePushReceiveEvent(
        context: Context,
        message: NUINotificationMessage,
        activityDetectionInfo: NUIActivityDetectionLogInfo
    ) {
        // The receive log goes out for every message, before and regardless of the ack below.
        sendPushReceiveLog(message, activityDetectionInfo)
        if (message.pushId != null && message.pushId.isNotEmpty()) {
            NXPPush.sendAck(message.asMap())
        }
    }

    /**
     * Returns true only when the saved push token, np-token hash, locale and country all equal the
     * current ones and the saved timestamp is less than 24 hours away. Example: saved at T and
     * checked at T+23h, 82800000 / 86400000 = 0, so the cache holds; at T+25h the quotient is 1,
     * so it expires. A missing or non-numeric timestamp throws inside the try and yields false.
     */
    override fun hasCache(context: Context, pushToken: String, currentNpToken: String?): Boolean {
        val pushRegistrationConditionalValues: Map<String, String> = NXToyCommonPreferenceController.getInstance().pushRegistrationConditionalValues
        if (pushRegistrationConditionalValues.isEmpty()) {
            // Nothing saved, or the set was cleared after a failed registration, so a registration
            // is needed.
            return false
        }
        var ret = false
        try {
            val npToken = pushRegistrationConditionalValues["npToken"]
            val hashedNpTokenForNow = NXCrypto.sha512(NXByteUtil.charArrayToBytes((currentNpToken ?: "").toCharArray()))
            val localTimeStamp = pushRegistrationConditionalValues["timeStamp"]
            val refreshDuration: Long = 24 * 60 * 60 * 1000 // 24 hours
            // The absolute difference means a saved time in the future, for example after a clock
            // change, also ages the cache.
            val diff = Math.abs(System.currentTimeMillis() - localTimeStamp!!.toLong())
            val timeStampExpired: Long = diff / refreshDuration
            ret = pushToken == pushRegistrationConditionalValues["pushToken"]
                    && hashedNpTokenForNow == npToken
                    && locale == pushRegistrationConditionalValues["locale"]
                    && country == pushRegistrationConditionalValues["country"]
                    && timeStampExpired < 1
        } catch (e: Exception) {
            ToyLog.e(Push.PUSH, "hasCache exception occurred:$e")
        }
        return ret
    }

    override fun registerPush(context: Context, pushToken: String, npToken: String?, npListener: ((NUIError) -> Unit)?) {
        NXPPush.registerPush(pushToken, npToken, object : NXPNetworkCallback<NXPEmptyResponse> {
            override fun onSuccess(response: NXPEmptyResponse) {
                // Saving happens only on success, which makes the next `hasCache` with the same
                // inputs skip registration.
                savePushRegistrationConditionalValues(pushToken, npToken)
                // Error code 0 with empty text is how success is reported to the listener.
                npListener?.invoke(NUIError(0, ""))
            }

            override fun onFailure(nxpError: NXPError) {
                ToyLog.d(Push.PUSH, "RegisterPush request was failed. " + "\n" + nxpError.toJsonString())
                if (nxpError.errorCode == NUIPushErrorCode.DuplicatedToken.value) {
                    // A duplicated-token error additionally triggers
                    // `NUIFcmUtil.deleteInstanceId(true)` before the saved values are cleared.
                    NUIFcmUtil.deleteInstanceId(true)
                }
                // Clearing the saved set means `hasCache` returns false until a later registration
                // succeeds.
                NXToyCommonPreferenceController.getInstance().removePushRegistrationConditionalValues()
                npListener?.invoke(NUIError(nxpError.errorCode, nxpError.errorText ?: ""))
            }
        })
    }

    companion object {
        private const val MESSAGE_ID = "google.message_id"
        private const val PUSH_ID = "pushId"
    }
}
