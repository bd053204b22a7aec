/*
 * Reports the device's active network through zzbl.
 */
package com.google.android.libraries.play.games.internal

import android.net.ConnectivityManager
import android.net.NetworkInfo

/**
 * Reads the active network information from a [ConnectivityManager].
 */
class zzbm(
  private val connectivityManager: ConnectivityManager) : zzbl {
  override fun zza(): NetworkInfo? {
      return try {
          connectivityManager.activeNetworkInfo
      } catch (e: SecurityException) {
          null
      }
  }
}
