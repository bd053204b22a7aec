/*
 * Passes each stager to zzba.zzd and returns whatever that yields.
 */
package com.google.android.libraries.play.games.internal

internal object zzcj : zzcx {
  override fun zza(it: zzcy): Any {
    return zzba.zzd(it)
  }
}
