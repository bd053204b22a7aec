/*
 * Produces the values and replies that the event page asks for: request headers, locale, user info
 * and server region, each as JSON text or a map. It also handles link requests, close-button
 * layout and load errors. Most methods build their JSON with string templates and log the result
 * before returning it. doNotShowToday writes the same per-placement date map that
 * NUIEventBuilder.showEventBuilder reads, which is how hiding a page for today takes effect on the
 * next show.
 */
package com.callalin.platform.ui.board

import android.app.Activity
import android.os.Build
import com.callalin.core.preference.NXToyCommonPreferenceController
import com.callalin.core.session.NXToySessionManager
import com.callalin.core.util.NXDateUtil
import com.callalin.core_ktx.core.android.NXPDevice
import com.callalin.core_ktx.core.extensions.orEmptyJsonString
import com.callalin.core_ktx.core.log.ToyLog
import com.callalin.core_ktx.core.log.constant.NXPLogFeature
import com.callalin.core_ktx.core.log.model.Promotion
import com.callalin.core_ktx.core.utils.NXPJsonUtil
import com.callalin.platform.games.Games
import com.callalin.platform.ui.R
import com.callalin.platform.ui.model.NUIError
import com.callalin.platform.ui.util.NUILocaleManager

class NUIEventBuilderViewModel(val eventBuilderInfo: INUIEventBuilderInfo) {

    /**
     * Built once, when the object is constructed, from whatever session is valid at that moment,
     * so later session changes do not update it. Missing session values, character ID or region
     * become empty strings, and toMap exposes a read-only copy.
     */
    var defaultHeader: Map<String, String> = mutableMapOf<String, String>().apply {
        val session = NXToySessionManager.getInstance().validSession
        put("x-toy-npsn", session?.userId ?: "")
        put("x-toy-gcid", Games.getInstance().characterID ?: "")
        put("x-toy-npacode", session?.npaCode ?: "")
        put("x-toy-nptoken", session?.nptoken ?: "")
        put("x-toy-country", NXPDevice.getCountry().getCountryCode())
        put("x-toy-language", NXPDevice.getLocale().getLocaleCode())
        put("x-toy-os", Build.VERSION.RELEASE)
        put("x-toy-model", Build.MODEL)
        put("x-toy-server-region", eventBuilderInfo.serverRegion ?: "")
    }.apply {
        ToyLog.d(Promotion.EventBuilder, "[EventBuilder] defaultHeader created: $this")
    }.toMap()

    fun getLocale(): String {
        // The locale code is split on "_": "ko_KR" gives language "ko" and country "KR", while
        // "en" gives country "".
        val locale = NXPDevice.getLocale().getLocaleCode().split("_")
        val returnValue = """{"country":"${locale.getOrNull(1) ?: ""}","language":"${locale.getOrNull(0) ?: ""}"}""".trimIndent()
        ToyLog.d(Promotion.EventBuilder, "[EventBuilder] getLocale(): $returnValue")
        return returnValue
    }

    fun getUserInfo(): String {
        val session = NXToySessionManager.getInstance().validSession
        val guid = session?.userId ?: ""
        val gcid = Games.getInstance().characterID
        val npaCode = session?.npaCode ?: ""
        val npToken = session?.nptoken ?: ""
        val tc = NXToyCommonPreferenceController.getInstance()
        val os = tc.os
        val adid = tc.advertisingId
        val appid = tc.appId
        val model = tc.deviceModel

        // Only gcid has no empty-string fallback, unlike the session fields above it.
        val pairs = NXPJsonUtil.toJsonString(mapOf("guid" to guid, "npaCode" to npaCode, "npToken" to npToken, "gcid" to gcid, "os" to os,"model" to model, "adid" to adid, "appid" to appid)).orEmptyJsonString()
        val returnValue = pairs
        ToyLog.d(Promotion.EventBuilder, "[EventBuilder] getUserInfo: $returnValue")
        return returnValue
    }

    fun openLink(activity: Activity, linkOptions: String, linkAction: (linkType: EventBuilderLinkType, url: String, meta: String, pid: String) -> NUIError): NUIError {
        // Missing JSON fields default to 0 or "" before the link type is resolved. The return
        // statements inside try and catch leave openLink directly, so only a usable link reaches
        // the destructuring and linkAction.
        val (linkType, linkInfo) = try {
            val json = NXPJsonUtil.fromJsonString(linkOptions)
            val linkType = EventBuilderLinkType.from(json?.get("linkType")?.asInt ?: 0)
            val url = json?.get("url")?.asString ?: ""
            val meta = json?.get("meta")?.asString ?: ""
            val pid = json?.get("pid")?.asString ?: ""

            when (linkType) {
                EventBuilderLinkType.NONE -> {
                    ToyLog.e(Promotion.EventBuilder, "[EventBuilder] openLink failed: linkType is NONE")
                    EventBuilderErrorCode.INVALID_LINK_TYPE.let {
                        return NUIError(it.code, EventBuilderErrorCode.errorMessage(it, activity))
                    }
                }
                // Both URL link types require a non-empty url, while the META types pass even with
                // an empty url, meta or pid.
                EventBuilderLinkType.URL_WEBVIEW, EventBuilderLinkType.URL_BROWSER -> {
                    if (url.isEmpty()) {
                        ToyLog.e(Promotion.EventBuilder, "[EventBuilder] openLink failed: url is empty")
                        EventBuilderErrorCode.EMPTY_URL.let {
                            return NUIError(it.code, EventBuilderErrorCode.errorMessage(it, activity))
                        }
                    }
                }
                EventBuilderLinkType.META, EventBuilderLinkType.META_PURCHASED -> {}
            }

            linkType to Triple(url, meta, pid)
        } catch (e: Exception) {
            ToyLog.e(Promotion.EventBuilder, "[EventBuilder] openLink failed: ${e.message}")
            EventBuilderErrorCode.FAILURE_PARSE.let {
                return NUIError(it.code, EventBuilderErrorCode.errorMessage(it, activity))
            }
        }

        ToyLog.d(Promotion.EventBuilder, "EventBuilder openLink - linkType: ${linkType.name}(${linkType.value})")
        // The caller receives whatever NUIError linkAction produces, unchanged.
        return linkAction(linkType, linkInfo.first, linkInfo.second, linkInfo.third)
    }

    fun getServerRegion(): String {
        // A null region yields {"region": ""}.
        val returnValue = """{"region": "${eventBuilderInfo.serverRegion ?: ""}"}""".trimIndent()
        ToyLog.d(Promotion.EventBuilder, "[EventBuilder] getServerRegion(): $returnValue")
        return returnValue
    }

    /**
     * @param state on/off -> 1/0
     */
    fun doNotShowToday(placementSlug: String, state: String): String  {
        NXToySessionManager.getInstance().getValidSession()
        val tc = NXToyCommonPreferenceController.getInstance()

        // The stored map is edited in place and then saved in full. State "1" records today's UTC
        // yyyyMMdd date for the slug, "0" removes the entry, and any other value leaves the map
        // unchanged but still re-saves it. The reply is always the success JSON below.
        val targetPlacementSlugMap = tc.eventBuilderDoNotShowToday
        if (state == "1") {
            val currentDate = NXDateUtil.getCurrentTimeWithTimeZoneFormat("yyyyMMdd", "UTC")
            targetPlacementSlugMap[placementSlug] = currentDate
        } else if (state == "0") {
            targetPlacementSlugMap.remove(placementSlug)
        }
        tc.setEventBuilderDoNotShowToday(NXPJsonUtil.toJsonString(targetPlacementSlugMap).orEmptyJsonString())

        val returnValue = """{"errorCode":0,"message":""}""".trimIndent()
        ToyLog.d(Promotion.EventBuilder, "[EventBuilder] doNotShowToday(): $returnValue")
        return returnValue
    }

    /**
     * Logs the error code and description as features, notifies the listener with
     * FAILURE_WEB_FRONT as a string, empty meta and payload and link type NONE, and returns the
     * same localized check-network message.
     */
    fun onReceivedError(activity: Activity, errorCode: Any, description: String, failingUrl: String, listener: ((errorCode: String, errorMessage: String, meta: String, payload: String, linkType: Int) -> Unit)? = null): String {
        ToyLog.e(Promotion.EventBuilder, "onReceivedError errorCode:$errorCode, description:$description, url:$failingUrl",
            mapOf(NXPLogFeature.ErrorCode to errorCode.toString(), NXPLogFeature.ErrorText to description))
        val retryMessage = NUILocaleManager.localizedContext(activity).getString(R.string.npres_check_network)
        listener?.invoke(EventBuilderErrorCode.FAILURE_WEB_FRONT.code.toString(), retryMessage, "", "", EventBuilderLinkType.NONE.value)
        return retryMessage
    }

    /**
     * 닫기 버튼 레이아웃 생성, 값이 유효하지 않으면 null 반환
     */
    fun createCloseButtonLayout(anchor: String, offsetX: Int, offsetY: Int, width: Int, height: Int): EventBuilderCloseButtonLayout? {
        // Returns null and logs when width or height is 0 or less, or when either offset is
        // negative. Zero offsets are accepted, so (0, 0, 40, 40) builds a layout.
        return EventBuilderCloseButtonAnchor.from(anchor)
            .takeIf { width > 0 && height > 0 && offsetX >= 0 && offsetY >= 0 }
            ?.let {
                EventBuilderCloseButtonLayout(it, offsetX, offsetY, width, height)
            } ?: run {
                ToyLog.e(Promotion.EventBuilder, "[EventBuilder] createCloseButtonLayout failed: invalid layout values, offsetX:$offsetX, offsetY:$offsetY, width:$width, height:$height")
                null
            }
    }

    /*
        errorCode: 애플리케이션이 인식할 수 있는 코드
        message:   애플리케이션이 Player 에 알려야할 메세지

        {
            "errorCode": "string",
            "message": "string"
        }
    */
    fun createOpenLinkCallbackJavaScript(error: NUIError): String {
        // The code is written as a JSON string, so an error with code 0 and an empty message gives
        // {"errorCode":"0","message":""}.
        val returnValue = """{"errorCode":"${error.code}","message":"${error.message}"}""".trimIndent()
        ToyLog.d(Promotion.EventBuilder, "[EventBuilder] createOpenLinkCallbackJavaScript(): $returnValue")
        return returnValue
    }
}
