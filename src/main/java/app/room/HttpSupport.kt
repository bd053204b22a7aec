package app.room

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonNull
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive

/** The scope requests run in, and what every request carries. */
object HttpSupport {
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)

    fun scope(): CoroutineScope = scope

    fun defaultHeaders(): Map<String, String> = mapOf("accept" to "application/json")

    fun toJsonObject(content: Map<String, Any?>?): JsonObject? = content?.let { map ->
        JsonObject(map.mapValues { (_, value) ->
            when (value) {
                null -> JsonNull
                is JsonElement -> value
                is Number -> JsonPrimitive(value)
                is Boolean -> JsonPrimitive(value)
                else -> JsonPrimitive(value.toString())
            }
        })
    }
}
