/*
 * Lists the comparisons a filter condition can apply; each constant serializes as the camel-case
 * name in its SerialName.
 */
package app.commandfilter

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("io.lorralor.sharedmodule.model.KmmCommandFilterOperator")
enum class CommandFilterOperator {
    @SerialName("equal")
    EQUAL,

    @SerialName("notEqual")
    NOT_EQUAL,

    @SerialName("greater")
    GREATER,

    @SerialName("greaterEqual")
    GREATER_EQUAL,

    @SerialName("less")
    LESS,

    @SerialName("lessEqual")
    LESS_EQUAL,

    /**
     * Takes a "from,to" pair instead of a single value.
     */
    @SerialName("range")
    RANGE
}
