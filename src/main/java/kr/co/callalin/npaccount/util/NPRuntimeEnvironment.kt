/*
 * Identifies which of three platforms the app runs on, using singleton objects that also satisfy
 * the matching NUIRuntimeEnvironment type, each with a fixed toString label.
 */
package kr.co.callalin.npaccount.util

import android.content.Context

import com.callalin.core_ktx.core.android.NXPDevice
import com.callalin.platform.ui.support.NUIRuntimeEnvironment

interface NPRuntimeEnvironment : NUIRuntimeEnvironment {
  object Android : NUIRuntimeEnvironment.Android, NPRuntimeEnvironment {
    override fun toString(): String = "Android"
  }

  object HPE : NUIRuntimeEnvironment.HPE, NPRuntimeEnvironment {
    override fun toString(): String = "HPE"
  }

  object ChromeOS : NUIRuntimeEnvironment.ChromeOS, NPRuntimeEnvironment {
    override fun toString(): String = "ChromeOS"
  }

  companion object {
    @JvmStatic
    fun detect(context: Context): NPRuntimeEnvironment {
      // HPE is tested first, so a device that both checks accept counts as HPE, and a device that
      // neither check accepts falls back to Android.
      return when {
        NXPDevice.isHpe(context) -> HPE
        NXPDevice.isChromeOS(context) -> ChromeOS
        else -> Android
      }
    }
  }
}
