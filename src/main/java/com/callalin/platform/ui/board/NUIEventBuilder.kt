/*
 * Gates the display of an event page on four checks and then opens it in a dialog. The checks run
 * in order: a valid session, a usable project id and placement slug, an available network, and
 * whether the page was hidden for today. The first check that fails reports an error code and a
 * localized message through the optional listener, with null meta and payload and link type 0, and
 * returns. The do-not-show-today dates live in a shared preference map, and a session observer
 * empties that map when the session becomes null.
 */
package com.callalin.platform.ui.board

import android.app.Activity
import com.callalin.core.android.NXPApplicationConfigInterface
import com.callalin.core.android.NXPApplicationConfigManager
import com.callalin.core.preference.NXToyCommonPreferenceController
import com.callalin.core.requestpostman.constants.NXToyErrorCode
import com.callalin.core.session.NXPToySessionObserver
import com.callalin.core.session.NXToySession
import com.callalin.core.session.NXToySessionManager
import com.callalin.core.util.NXDateUtil
import com.callalin.core_ktx.core.android.NXPDevice
import com.callalin.core_ktx.core.log.ToyLog
import com.callalin.core_ktx.core.log.model.Promotion
import com.callalin.core_ktx.core.utils.NXPNetworkUtil
import com.callalin.platform.ui.R
import com.callalin.platform.ui.util.NUILocaleManager
import java.net.URLDecoder

class NUIEventBuilder {

    companion object {
        /**
         * Runs once, when the companion object is first initialized, so the observer is registered
         * a single time per process and only after the class is first touched.
         */
        init {
            NXToySessionManager.getInstance().addToySessionObserver(object : NXPToySessionObserver {
                override fun onChange(session: NXToySession?) {
                    // A null session clears every placement's stored date by saving an empty JSON
                    // object, so all placements can appear again after the next sign-in.
                    if (session == null) {
                        NXToyCommonPreferenceController.getInstance().setEventBuilderDoNotShowToday("{}")
                    }
                }

                override fun onUpdate(session: NXToySession) {
                    ToyLog.dd("NUIEventBuilder NXPToySessionObserver onUpdate called - no action defined")
                }
            })
        }

        /**
         * The result takes the form
         * server/projectId/serviceId[-pre]/placementSlug?serverRegion="region". For example,
         * project "12", pre environment on, slug "main" and a null region give
         * .../12/<serviceId>-pre/main?serverRegion="". The whole string is then URL-decoded, so
         * any percent escapes or '+' signs in its parts become literal characters.
         */
        private fun getEventBuilderUrl(eventBuilderInfo: INUIEventBuilderInfo): String {
            val eventBuilderUrl = URLDecoder.decode(
                "${
                    NXPApplicationConfigManager.getInstance().getServerURL(NXPApplicationConfigInterface.ServerType.EventBuilder)
                }/${
                    eventBuilderInfo.projectId
                }/${
                    NXPApplicationConfigManager.getInstance().getServiceId()
                }${
                    if (eventBuilderInfo.isPreEnvironment) "-pre" else ""
                }/${
                    eventBuilderInfo.placementSlug
                }?serverRegion=\"${
                    eventBuilderInfo.serverRegion ?: ""
                }\"",
                Charsets.UTF_8.name()
            )
            return eventBuilderUrl
        }

        fun showEventBuilder(
            activity: Activity,
            eventBuilderInfo: INUIEventBuilderInfo,
            listener: ((errorCode: Int, errorMessage: String, meta: String?, payload: String?, linkType: Int) -> Unit)? = null,
        ) {
            // The checks run in this order, and each failure returns at once, so the dialog is
            // only built when every check passes.
            if (NXToySessionManager.getInstance().getValidSession() == null) {
                ToyLog.e(Promotion.EventBuilder, "[EventBuilder] showEventBuilder failed: no valid session")
                listener?.invoke(
                    NXToyErrorCode.TOYSERVER_AUTH_NOT_VALID.code,
                    NUILocaleManager.localizedContext(activity)
                        .getString(R.string.npres_get_userinfo_fail),
                    null, null, 0
                )
                return
            } else if (
                eventBuilderInfo.projectId?.toIntOrNull() == null
                || (eventBuilderInfo.projectId?.toIntOrNull()
                    ?: -1) < 0
                || eventBuilderInfo.placementSlug.isNullOrEmpty()) {
                ToyLog.e(Promotion.EventBuilder, "[EventBuilder] showEventBuilder failed: invalid parameters")
                EventBuilderErrorCode.EMPTY_PARAMETERS.let {
                    listener?.invoke(
                        it.code,
                        EventBuilderErrorCode.errorMessage(it, activity),
                        null, null, 0
                    )
                }
                return
            } else {
                // Uses the network error text chosen for the device locale code, not the localized
                // context used by the other failures.
                if (!NXPDevice.isAvailableNetwork(activity)) {
                    listener?.invoke(
                        NXToyErrorCode.NETWORK_UNAVAILABLE.code,
                        NXPNetworkUtil.getLocaleText(
                            NXPDevice.getLocale().getLocaleCode(),
                            NXPNetworkUtil.ResourceId.check_network
                        ),
                        null, null, 0
                    )
                    return
                } else {
                    // Today's UTC date as a yyyyMMdd string is compared with the date stored for
                    // this slug, so a hidden placement reappears at UTC midnight rather than local
                    // midnight. A missing entry compares against "" and never matches.
                    val currentDate = NXDateUtil.getCurrentTimeWithTimeZoneFormat("yyyyMMdd", "UTC")
                    val doNotShowToday =
                        NXToyCommonPreferenceController.getInstance().eventBuilderDoNotShowToday.get(
                            eventBuilderInfo.placementSlug
                        ) as String?
                    if (currentDate.equals(doNotShowToday ?: "", ignoreCase = true)) {
                        // 오늘 하루 그만 보기 상태이면 콜백으로 알리고 종료
                        val eventBuilderErrorCode =
                            EventBuilderErrorCode.DO_NOT_SHOW_TODAY
                        listener?.invoke(
                            eventBuilderErrorCode.code, EventBuilderErrorCode.errorMessage(
                                eventBuilderErrorCode,
                                activity
                            ), null, null, 0
                        )
                        return
                    }
                    // The URL is built only after every check has passed.
                    val eventBuilderUrl = getEventBuilderUrl(eventBuilderInfo)
                    // The dialog's error code is converted with toInt before it is forwarded, and
                    // the dialog is shown under the tag "EventBuilder".
                    NUIEventBuilderDialog.newInstance(
                        activity,
                        eventBuilderInfo,
                        eventBuilderUrl
                    ) { errorCode, errorMessage, meta, payload, linkType ->
                        listener?.invoke(errorCode.toInt(), errorMessage, meta, payload, linkType)
                    }.showDialog(activity, "EventBuilder")
                }
            }
        }
    }
}
