/*
 * Session observer that, on the first session change or update, subscribes to the livestream SDK
 * target and then forwards log text from matching instant-message events to the handleNXLog
 * function given at construction.
 */
package kr.co.callalin.npaccount.lorralor

import com.callalin.core.session.NXPToySessionObserver
import com.callalin.core.session.NXToySession
import com.callalin.core.util.NXJsonUtil
import com.callalin.platform.ui.analytics.livestream.NUILivestream

class MTKLivestreamHandler(private val handleNXLog: (String) -> Unit) : NXPToySessionObserver {
    private var isSubscribed = false

    /**
     * Only events named "im::sdk_event::lorralor" are handled. The log text is read from
     * ls_data.message.data in the body.
     */
    internal fun handleLivestreamEvent(eventName: String, body: String) {
        if (eventName == LIVE_STREAM_EVENT_NAME) {
            // A body that is not JSON, or lacks ls_data, message or data, throws here and the
            // empty catch drops the event silently.
            try {
                val log =
                    NXJsonUtil.fromJsonString(body)
                        .getAsJsonObject("ls_data")
                        .getAsJsonObject("message")
                        .get("data")
                        .asString
                handleNXLog(log)
            } catch (e: Exception) {}
        }
    }

    private fun subscribe() {
        // The flag is set before registering, so however many session callbacks arrive,
        // subscription and event registration happen once per instance.
        if (isSubscribed) return
        isSubscribed = true

        NUILivestream.subscribeSdkTarget(LIVE_STREAM_SDK_TARGET)
        NUILivestream.registerSdkTargetEvent(
            LIVE_STREAM_SDK_TARGET,
            this::handleLivestreamEvent
        )
    }

    override fun onChange(session: NXToySession?) {
        subscribe()
    }

    override fun onUpdate(session: NXToySession) {
        subscribe()
    }

    companion object {
        private const val LIVE_STREAM_SDK_KEY = "lorralor"
        private const val LIVE_STREAM_SDK_TARGET = "lorralor"
        /**
         * Built from the target, giving "im::sdk_event::lorralor", the only event name
         * handleLivestreamEvent accepts.
         */
        private const val LIVE_STREAM_EVENT_NAME = "im::sdk_event::$LIVE_STREAM_SDK_TARGET"
    }
}
