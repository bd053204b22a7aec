/*
 * Pairs a key with a JSON object that is parsed once, at construction, from the given text.
 * Parsing throws if the text is not valid JSON or not an object, so a built instance always holds
 * an object.
 */
package app.commandfilter

import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.jsonObject

class NxLogModel(private val key: String, private val jsonString: String) {
    private val data: JsonObject = Json.parseToJsonElement(jsonString).jsonObject

    fun getData(): JsonObject = data
    fun getKey(): String = key

    // Equality and hashing use the raw JSON text, not the parsed data.
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is NxLogModel) return false

        if (key != other.key) return false
        // So {"a":1} and { "a": 1 } compare unequal even though their parsed data match.
        if (jsonString != other.jsonString) return false

        return true
    }

    override fun hashCode(): Int {
        var result = key.hashCode()
        result = 31 * result + jsonString.hashCode()
        return result
    }

    override fun toString(): String {
        return "KmmNXLogModel(key='$key', data=$data)"
    }
}
