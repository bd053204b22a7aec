/*
 * Forwards zza and zzb to a wrapped zzat and adds zzc.
 */
package com.google.android.libraries.play.games.internal

class zzci(private val delegate: zzat) : zzat  {

    override fun zza(
        cause: zzao,
        backgroundEventBuilderFactory: zzcx
    ): Any = delegate.zza(cause, backgroundEventBuilderFactory)

    fun zzc(cause: zzao): zzbg {
        // Stages the cause through zzcj; the result must be a zzbg or the cast throws.
        return zza(cause, zzcj) as zzbg
    }

    override fun zzb() {
        delegate.zzb()
    }
}
