package app.commandfilter

import b8.e0_2
import b8.l_2
import kotlinx.serialization.json.Json

class NxLogModel(private val key: String, private val jsonString: String) {
    /**
     * Parsing runs in the constructor, so malformed JSON fails when the model is built, not when
     * getData is called.
     */
    private val data: e0_2 = l_2.j(Json.parseToJsonElement(jsonString))

    fun getData(): e0_2 = data
    fun getKey(): String = key

    // Equality and hashing use the raw JSON text, not the parsed data.
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is NxLogModel) return false

        if (key != other.key) return false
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
