/*
 * Carries a zzbl and a nullable signal-strength value, returned by zza and zzb.
 */
package com.google.android.libraries.play.games.internal

class zzce(
    private val networkInfoProvider: zzbl,
    signalStrengthProvider: zzbp,
    private val signalStrength: Any?) {

    fun zza(): zzbl = networkInfoProvider

    fun zzb(): Any? = signalStrength
}
