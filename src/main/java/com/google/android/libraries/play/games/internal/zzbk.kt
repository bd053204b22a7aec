/*
 * Holds one shared zzbj instance, returned by zza as a zzbl.
 */
package com.google.android.libraries.play.games.internal

object zzbk {
  @JvmField val zza: Int = 0

  private val networkInfoProvider: zzbl = zzbj()

  @JvmStatic
  fun zza(): zzbl = networkInfoProvider
}
