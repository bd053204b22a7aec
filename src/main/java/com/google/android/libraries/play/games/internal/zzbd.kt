/*
 * Forwards zza, zzb and zzc unchanged to a wrapped zzci, so it behaves exactly like that zzci.
 */
package com.google.android.libraries.play.games.internal

class zzbd(
    private val delegate: zzci
) : zzat {
    
    override fun zza(
        cause: zzao,
        backgroundEventBuilderFactory: zzcx
    ): Any {
        return delegate.zza(cause, backgroundEventBuilderFactory)
    }

    override fun zzb() {
        delegate.zzb()
    }

    fun zzc(cause: zzao): zzbg {
        return delegate.zzc(cause)
    }

}
