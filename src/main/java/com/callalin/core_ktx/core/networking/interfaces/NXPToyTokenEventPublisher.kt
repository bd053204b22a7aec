package com.callalin.core_ktx.core.networking.interfaces

import com.callalin.core.requestpostman.interfaces.NXPToyTokenUpdateEvent

/** Hands npToken updates and deletions to the observers added here. */
interface NXPToyTokenEventPublisher {
    fun addToyTokenUpdateEventObserver(observer: NXPToyTokenUpdateEvent): Boolean

    fun removeToyTokenUpdateEventObserver(observer: NXPToyTokenUpdateEvent): Boolean
}
