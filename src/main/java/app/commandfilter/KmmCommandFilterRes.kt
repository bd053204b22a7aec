/*
 * Checks log entries against a command filter: the entry's key must equal type and all conditions
 * must hold on its data. A precompiled regex checks raw log text for the same type.
 */
package app.commandfilter

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.Transient

@Serializable
@SerialName("io.example.sharedmodule.model.KmmCommandFilterRes")
data class KmmCommandFilterRes(
    val type: String,
    val conditions: List<CommandFilterCondition>,
) {
    /**
     * Not serialized; it is rebuilt from type, which is escaped so that a.b matches only
     * literally.
     */
    @Transient
    private val typeRegex: Regex = "\"type\"\\s*:\\s*\"${Regex.escape(type)}\"".toRegex()

    fun matches(nxLog: NxLogModel): Boolean {
        val type = nxLog.getKey()
        val record = nxLog.getData()

        if (type != this.type) {
            return false
        }

        return try {
            // Check if all conditions match
            conditions.all { condition -> condition.evaluate(record) }
        } catch (e: Exception) {
            // Any exception from a condition rejects the entry instead of propagating.
            false
        }
    }

    /**
     * The pattern may stand anywhere in the raw log text.
     */
    fun matchesTypeText(nxLog: String): Boolean {
        return typeRegex.containsMatchIn(nxLog)
    }
}
