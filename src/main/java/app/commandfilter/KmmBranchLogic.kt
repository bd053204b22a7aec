/*
 * Serializable record in which every field has a default, so input that lacks any key still
 * decodes.
 */
package app.commandfilter

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("io.lorralor.sharedmodule.model.KmmBranchLogic")
data class KmmBranchLogic(
    val nextQuestion: String? = null,
    val answers: List<String>? = null,
    val condition: Boolean? = null,
    var reserved: Int = 10
)
