package com.google.android.libraries.play.games.internal

/**
 * A [zzat] that stages every event with a fresh [zzao] and whose shutdown does nothing.
 */
class zzaq : zzat {

  override fun zza(
    cause: zzao,
    backgroundEventBuilderFactory: zzcx
  ): Any {
    // The cause is never read; the stager ignores its input and always returns a new zzao.
    return backgroundEventBuilderFactory.zza(noOpStager)
  }

  override fun zzb() {}

  companion object {
    private val noOpStager: zzcy =
      zzcy {
        zzao()
      }
  }
}
