/*
 * Evaluates one filter condition against a JSON log record. evaluate reads the field named by key,
 * matchesValue picks a parser from valueType, and compareWith runs that parser on both the field
 * and the stored value before applying the operator. Both sides therefore compare as one type. A
 * value that fails to parse throws an exception rather than yielding false.
 */
package app.commandfilter

import java.time.Instant
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.jsonPrimitive

@Serializable
@SerialName("io.lorralor.sharedmodule.model.KmmCommandFilterCondition")
data class CommandFilterCondition(
    val operator: CommandFilterOperator,
    val valueType: KmmCommandFilterValueType,
    val key: String,
    val value: String
) {
    fun evaluate(nxLogData: JsonObject): Boolean {
        val jsonElement = nxLogData[key]
        // A missing key or null content becomes the text "null"
        val primitiveValue = jsonElement?.jsonPrimitive?.content.toString()
        return matchesValue(primitiveValue)
    }

    private fun matchesValue(value: String): Boolean {
        return when (valueType) {
            // For INT64 and DOUBLE a missing field arrives as the text "null", which makes the
            // parse throw.
            KmmCommandFilterValueType.INT64 -> compareWith(value) { raw -> parseLongValue(raw) }
            KmmCommandFilterValueType.DOUBLE -> compareWith(value) { raw -> raw.toDouble() }
            // Strings compare as text, so ordering is lexicographic.
            KmmCommandFilterValueType.STRING -> compareWith(value) { raw -> raw }
            // The field holds epoch milliseconds; turning it into an Instant makes ordering follow
            // time.
            KmmCommandFilterValueType.TIMESTAMP -> compareWith(value) { raw ->
                Instant.ofEpochMilli(parseLongValue(raw))
            }
        }
    }

    private fun <T : Comparable<T>> compareWith(value: String, parse: (String) -> T): Boolean {
        val actualValue = parse(value)

        return if (operator == CommandFilterOperator.RANGE) {
            // RANGE expects "from,to" and includes both ends: with value "1,5", an actual 5 passes
            // and 6 fails. Fewer than two parts throws, and parts past the second are ignored.
            val (from, to) = this.value.split(",").map(parse)
            actualValue >= from && actualValue <= to
        } else {
            val expectedValue = parse(this.value)
            when (operator) {
                CommandFilterOperator.EQUAL -> expectedValue == actualValue
                CommandFilterOperator.NOT_EQUAL -> expectedValue != actualValue
                // The stored value is on the left, so each test reads reversed: GREATER with value
                // "10" matches an actual 12 because 10 < 12.
                CommandFilterOperator.GREATER -> expectedValue < actualValue
                CommandFilterOperator.GREATER_EQUAL -> expectedValue <= actualValue
                CommandFilterOperator.LESS -> expectedValue > actualValue
                CommandFilterOperator.LESS_EQUAL -> expectedValue >= actualValue
                else -> false
            }
        }
    }

    // Values with a decimal point are truncated to a whole number
    private fun parseLongValue(raw: String): Long {
        // Converting the Double to Long truncates toward zero, so "-2.7" becomes -2.
        return if (raw.contains(".")) raw.toDouble().toLong() else raw.toLong()
    }

    /**
     * Prints the class's serial name rather than its Kotlin name.
     */
    override fun toString(): String =
        "KmmCommandFilterCondition(operator=$operator, valueType=$valueType, key=$key, value=$value)"
}
