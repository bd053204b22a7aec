package com.callalin.core.requestpostman.interfaces

/**
 * Told when the server renews a user's npToken or declares it no longer valid.
 */
interface NXPToyTokenUpdateEvent {
    fun onDeleteToken(guid: String?, token: String)

    fun onUpdateToken(guid: String?, token: String)
}
