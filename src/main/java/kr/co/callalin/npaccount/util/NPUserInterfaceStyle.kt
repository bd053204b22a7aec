/*
 * Mirrors NUIUserInterfaceStyle one to one and converts in both directions and to an integer code.
 */
package kr.co.callalin.npaccount.util

import com.callalin.core_ktx.core.utils.ExcludeFromDocs
import com.callalin.platform.ui.util.NUIUserInterfaceStyle

enum class NPUserInterfaceStyle {
  SYSTEM,
  LIGHT,
  DARK;

  companion object Convert {

    @JvmStatic
    fun valueOf(nuiUIStyle: NUIUserInterfaceStyle): NPUserInterfaceStyle {
      // The when has no else branch, so adding a constant to either enum stops compilation until
      // the mappings are updated.
      return when (nuiUIStyle) {
        NUIUserInterfaceStyle.SYSTEM -> SYSTEM
        NUIUserInterfaceStyle.LIGHT -> LIGHT
        NUIUserInterfaceStyle.DARK -> DARK
      }
    }
  }

  /**
   * Codes are written out rather than taken from ordinal, so reordering the constants keeps SYSTEM
   * 0, LIGHT 1 and DARK 2.
   */
  fun toInt(): Int = when (this) {
    SYSTEM -> 0
    LIGHT -> 1
    DARK -> 2
  }

  @ExcludeFromDocs
  fun toNUIUserInterfaceStyle(): NUIUserInterfaceStyle {
    return when (this) {
      SYSTEM -> NUIUserInterfaceStyle.SYSTEM
      LIGHT -> NUIUserInterfaceStyle.LIGHT
      DARK -> NUIUserInterfaceStyle.DARK
    }
  }
}
