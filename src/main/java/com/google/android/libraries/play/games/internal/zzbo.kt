/*
 * Holds one shared zzbn instance, returned by zza as a zzbp.
 */
package com.google.android.libraries.play.games.internal

object zzbo {
  @JvmField val zza: Int = 0

  private val signalStrengthProvider: zzbp =
    zzbn()

  @JvmStatic
  fun zza(): zzbp = signalStrengthProvider
}
