package com.callalin.platform.ui.store.billing.delivery

/**
 * Gets the result of every poll.
 */
internal interface NUIPollingReceiver<T> {
    fun onReceiveEvent(result: Result<T>)
}
