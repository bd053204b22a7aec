/*
 * Casts untyped input to zzbb in zza or to zzce in zzb and passes it to the matching zzcd method;
 * any other type throws ClassCastException.
 */
package com.google.android.libraries.play.games.internal

class zzcg(private val playEnabledAnalyticsEventDataConverter: zzcd) {
    fun zza(eventData: Any): Any {
        return playEnabledAnalyticsEventDataConverter.zza((eventData as zzbb))
    }

    fun zzb(networkState: Any): Any {
        return playEnabledAnalyticsEventDataConverter.zzb(
            networkState as zzce
        )
    }

}
