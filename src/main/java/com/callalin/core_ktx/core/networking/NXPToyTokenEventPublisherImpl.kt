/*
 * Keeps a process-wide list of token observers and is itself a token observer. Each delete or
 * update event it receives is logged with the guid and passed to every registered observer in
 * registration order. The copy-on-write list lets observers be added or removed during delivery,
 * since each loop iterates over a snapshot.
 */
package com.callalin.core_ktx.core.networking

import com.callalin.core.requestpostman.interfaces.NXPToyTokenUpdateEvent
import com.callalin.core_ktx.core.log.ToyLog
import com.callalin.core_ktx.core.networking.interfaces.NXPToyTokenEventPublisher
import java.util.concurrent.CopyOnWriteArrayList

internal object NXPToyTokenEventPublisherImpl : NXPToyTokenEventPublisher, NXPToyTokenUpdateEvent {

    private val mutableTokenUpdateEventObservers: MutableList<NXPToyTokenUpdateEvent> by lazy {
        CopyOnWriteArrayList()
    }

    override fun addToyTokenUpdateEventObserver(observer: NXPToyTokenUpdateEvent): Boolean {
        // Registering an observer already in the list returns false and leaves a single entry.
        if (mutableTokenUpdateEventObservers.contains(observer)) return false
        return mutableTokenUpdateEventObservers.add(observer)
    }

    override fun onDeleteToken(guid: String?, npToken: String) {
        ToyLog.dd("onDeleteToken guid = $guid")
        mutableTokenUpdateEventObservers.forEach {
            it.onDeleteToken(guid, npToken)
        }
    }

    override fun onUpdateToken(guid: String?, npToken: String) {
        ToyLog.dd("onUpdateToken guid = $guid")
        mutableTokenUpdateEventObservers.forEach {
            it.onUpdateToken(guid, npToken)
        }
    }

    override fun removeToyTokenUpdateEventObserver(observer: NXPToyTokenUpdateEvent): Boolean {
        return mutableTokenUpdateEventObservers.remove(observer)
    }
}
