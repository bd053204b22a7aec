/*
 * Stages events by running every zzav in order against one new zzao, and shuts down by calling zzd
 * on each writer's zzap.
 */
package com.google.android.libraries.play.games.internal

class zzaw internal constructor(
  private val pipelines: zzeo<zzav>,
  private val globalDimensionData: Any
) : zzat {

  init {
    pipelines.size
  }

  override fun zza(
    cause: zzao,
    backgroundEventBuilderFactory: zzcx
  ): Any {
    return backgroundEventBuilderFactory.zza(
      zzcy { data ->
        val newLogId = zzao()

        for (logSystemWriter in pipelines) {
          // All writers fill the same zzao, each under its own log system's key; null data makes
          // the !! throw.
          logSystemWriter.zzb(data!!, globalDimensionData, cause, newLogId)
        }

        newLogId
      })
  }

  override fun zzb() {
    for (logSystemWriter in pipelines) {
      logSystemWriter.zza().zzd()
    }
  }

  companion object {
    @JvmField val zza: Int = 0

    init {
      zzfq.zzi(
        "com/google/android/libraries/play/logging/ulex/UlexLoggerImpl"
      )
    }
  }
}
