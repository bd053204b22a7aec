/*
 * Pairs a filter with an action; a log entry that passes the filter yields a job carrying the
 * command's ID, action, one-time flag and token, otherwise null.
 */
package app.commandfilter

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * When isOneTimeTrigger is not given, its default is derived from the action's type.
 */
@Serializable
@SerialName("io.lorralor.sharedmodule.model.KmmCommand")
data class KmmCommand(
    val commandID: String,
    val filter: KmmCommandFilterRes,
    val action: KmmCommandAction,
    val isOneTimeTrigger: Boolean = CommandTriggers.isOneTime(action.type),
    val authToken: String = ""
) {

    private fun passesFilter(nxLog: NxLogModel): Boolean {
        return filter.matches(nxLog)
    }

    fun createCommand(nxLog: NxLogModel): KmmJob? {
        if (passesFilter(nxLog)) {
            return KmmJob(
                commandID,
                isOneTimeTrigger = isOneTimeTrigger,
                action = action,
                authToken = authToken
            )
        }
        return null
    }

    /**
     * Tests a raw string with the filter's type-text check only, so no job is built here.
     */
    fun matchesFilter(nxLog: String): Boolean {
        if (filter.matchesTypeText(nxLog)) {
            return true
        }
            return false
    }
}
