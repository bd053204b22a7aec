/*
 * Exposes Livestream setup, event registration and stream subscription by delegating each call to
 * NXPLivestream. Only subscribe adds a check, skipping the call when the session manager has no
 * valid session.
 */
package com.callalin.platform.ui.analytics.livestream

import android.content.Context
import com.callalin.core.session.NXToySessionManager
import com.callalin.core_ktx.analytics.livestream.NXPLivestream
import com.callalin.core_ktx.core.utils.ExcludeFromDocs
import kr.co.callalin.npaccount.auth.result.internal.model.NXPLivestreamUsage

@ExcludeFromDocs
object NUILivestream {
    fun initialize(applicationContext: Context, livestreamUsage: NXPLivestreamUsage, countryCode: String, localeCode: String, runnable: Runnable
    ) {
        NXPLivestream.initialize(applicationContext, livestreamUsage, countryCode, localeCode, runnable)
    }

    /**
     * A non-null listener is wrapped in a new lambda with the same signature, while null is passed
     * through as null.
     */
    fun registerEvent(key: String, listener: ((eventName: String, eventBody: String) -> Unit)?) {
        NXPLivestream.registerEvent(key, listener?.let { callback ->
            { eventName: String, eventBody: String -> callback(eventName, eventBody) }
        })
    }

    fun registerSdkTargetEvent(key: String, listener: ((eventName: String, eventBody: String) -> Unit)?) {
        NXPLivestream.registerSdkTargetEvent(key, listener?.let { callback ->
            { eventName: String, eventBody: String -> callback(eventName, eventBody) }
        })
    }

    fun subscribe(body: String) {
        // Without a valid session the subscription is silently dropped; subscribeSdkTarget and
        // unsubscribe do not make this check.
        if(NXToySessionManager.getInstance().getValidSession() == null) return

        NXPLivestream.subscribe(body)
    }

    fun subscribeSdkTarget(streamName: String) = NXPLivestream.subscribeSdkTarget(streamName)

    fun unsubscribe(body: String) = NXPLivestream.unsubscribe(body)

    fun notifyConnectGame(worldID: String, channelID: String) = NXPLivestream.notifyConnectGame(worldID, channelID)

}
