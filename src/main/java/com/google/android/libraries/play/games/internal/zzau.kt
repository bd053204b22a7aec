/*
 * Registers each zzap with its zzcg as a zzav under a sequential id, and zza builds a zzaw from
 * them in registration order.
 */
package com.google.android.libraries.play.games.internal

class zzau(private val globalDimensionData: Any) {
  private val builder: zzel<zzav> = zzel<zzav>()
  private var nextId: Int = 0

  fun zzb(logSystem: zzap, converter: zzcg): zzau {
    // Ids start at 0, so the third registration gets 2.
    val id = nextId++
    val uiNodeDataReaderWriter = zzas(id)
    val logSystemWriter = zzav(logSystem, uiNodeDataReaderWriter, converter)
    builder.zze(logSystemWriter)
    return this
  }

  fun zza(): zzaw {
    val pipelines = builder.zzf()
    return zzaw(pipelines, globalDimensionData)
  }
}
