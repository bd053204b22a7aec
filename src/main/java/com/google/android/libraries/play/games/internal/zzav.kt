package com.google.android.libraries.play.games.internal

import android.os.Parcelable

/**
 * Execution model for a single logging system.
 *
 * Responsible for writing this log system's dimension into the downstream [zzao].
 */
internal class zzav(
  private val logSystem: zzap,
  uiNodeDataReaderWriter: zzas,
  private val converter: zzcg
) {
  fun zza(): zzap = logSystem

  fun zzb(
    data: Any,
    globalDimensionData: Any,
    cause: zzao,
    logId: zzao
  ) {
    // Falls back to the log system's default when the cause carries no data for it.
    val nodeData = cause.zza.get(logSystem.zza()) as Parcelable? ?: logSystem.zzb()
    // Both conversions cast their input, so data must be a zzbb and globalDimensionData a zzce.
    val crossPlatformAnalyticsEvent = converter.zza(data)
    val crossPlatformNetworkState = converter.zzb(globalDimensionData)
    val mergedNodeData = logSystem.zzc(
      nodeData, crossPlatformAnalyticsEvent, crossPlatformNetworkState
    )
    // Written under the same key that was read from cause, so each log system fills only its own
    // slot.
    logId.zza.putParcelable(logSystem.zza(), mergedNodeData)
  }
}
