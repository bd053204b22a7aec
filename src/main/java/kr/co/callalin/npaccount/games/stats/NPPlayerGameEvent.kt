/*
 * Turns a JSON array string into a list of player game events. Each array element must be an
 * object with a non-empty primitive eventName. Its optional eventProperties object is
 * re-serialized and passed to NPPlayerGameEventProperties.fromJson to become a Bundle. Bad input
 * is logged and never thrown: it either empties the whole list or drops just that element.
 */
package kr.co.callalin.npaccount.games.stats

import android.os.Bundle

import com.google.gson.JsonElement
import com.callalin.core_ktx.core.log.ToyLog
import com.callalin.core_ktx.core.log.model.DefaultCategory
import com.callalin.core_ktx.core.log.model.Social
import com.callalin.core_ktx.core.utils.NXPJsonUtil
import com.callalin.platform.ui.support.stats.NUIPlayerGameEvent

internal data class NPPlayerGameEvent(
    override val eventName: String,
    override val eventProperties: Bundle? = null,
) : NUIPlayerGameEvent {
    companion object {
        private const val KEY_EVENT_NAME = "eventName"
        private const val KEY_EVENT_PROPERTIES = "eventProperties"

        @JvmStatic
        fun listFromJson(eventsJson: String?): List<NPPlayerGameEvent> {
            // Null or empty input returns an empty list without logging anything.
            if (eventsJson.isNullOrEmpty()) {
                return emptyList()
            }

            // runCatching turns a parse exception into a failed Result, so malformed JSON ends in
            // the empty-list branch below.
            val optFinalJson = runCatching {
                NXPJsonUtil.fromObject(eventsJson, JsonElement::class.java)
            }

            if (optFinalJson.isFailure) {
                ToyLog.e(DefaultCategory.COMMON, "Fail to parse player game events. eventsJson:$eventsJson")
                return emptyList()
            }

            val optEventsJson = optFinalJson.getOrNull()
            // The top level must be an array. A lone object such as {"eventName":"a"} is rejected
            // as a whole rather than wrapped.
            if (optEventsJson == null || optEventsJson.isJsonArray.not()) {
                ToyLog.e(Social.GAME_CENTER, "Invalid player game events. eventsJson:$eventsJson")
                return emptyList()
            }

            return optEventsJson.asJsonArray.mapNotNull { element ->
                if (element != null && element.isJsonObject) element.asJsonObject.run {
                    // A missing or non-primitive name becomes "" and the element is dropped. A
                    // numeric name such as 5 is kept as "5".
                    val optEventName = get(KEY_EVENT_NAME)?.takeIf { it.isJsonPrimitive }?.asString ?: ""
                    if (optEventName.isEmpty()) {
                        ToyLog.e(Social.GAME_CENTER, "Player game event name is empty. element:$element")
                        return@mapNotNull null
                    } else {
                        // A non-object eventProperties value, such as an array, is ignored, and
                        // the event is kept with null properties.
                        val optEventProperties = get(KEY_EVENT_PROPERTIES)?.takeIf { it.isJsonObject }?.let {
                            NPPlayerGameEventProperties.fromJson(it.toString())
                        }
                        NPPlayerGameEvent(
                            eventName = optEventName,
                            eventProperties = optEventProperties
                        )
                    }
                } else {
                    ToyLog.e(Social.GAME_CENTER, "Unsupported player game event. element:$element")
                    null
                }
            }
        }
    }

    /**
     * Mixes the name hash and the properties hash with the factor 31. Null properties add 0, so an
     * event without properties hashes to eventName.hashCode() * 31.
     */
    override fun hashCode(): Int {
        return (eventName.hashCode() * 31) + (eventProperties?.hashCode() ?: 0)
    }
}
