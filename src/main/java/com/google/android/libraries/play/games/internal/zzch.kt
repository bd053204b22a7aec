/*
 * Fluent front for zzau: zza wraps each zzcd in a zzcg before registering, and zzb returns the
 * built zzaw inside a zzci.
 */
package com.google.android.libraries.play.games.internal

class zzch(private val ulexBuilder: zzau) {

    fun zza(logSystem: zzap, converter: zzcd): zzch {
        val eventDataConverter = zzcg(converter)
        ulexBuilder.zzb(logSystem, eventDataConverter)
        return this
    }

    fun zzb(): zzci {
        return zzci(ulexBuilder.zza())
    }

}
