package com.callalin.core_ktx.core.networking

/** Receives the outcome of [NXPNetworkManager.enqueue] on the main thread. */
interface NXPNetworkCallback<T> {
    fun onSuccess(response: T)

    fun onFailure(nxpError: NXPError)
}
