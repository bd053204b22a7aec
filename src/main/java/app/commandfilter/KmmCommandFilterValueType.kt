/*
 * Lists the value kinds that a filter condition can use, each serialized under its lowercase name.
 */
package app.commandfilter

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("io.example.sharedmodule.model.KmmCommandFilterValueType")
enum class KmmCommandFilterValueType {
    @SerialName("int64") INT64,
    @SerialName("double") DOUBLE,
    @SerialName("string") STRING,
    @SerialName("timestamp") TIMESTAMP
}
