package com.callalin.core_ktx.core.utils

import android.os.Build
import android.view.Window
import android.view.WindowManager
import androidx.core.view.WindowCompat
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.WindowInsetsControllerCompat

object NXPUIUtil {
    /**
     * Hide the status bar and navigation bar even if you run it up in Android 11
     */
    @JvmStatic
    fun hideSystemUI(window: Window) {
        val insetsController = WindowInsetsControllerCompat(window, window.decorView)

        // Lets content draw behind the system bars so hiding them leaves no empty inset.
        WindowCompat.setDecorFitsSystemWindows(window, false)

        insetsController.hide(WindowInsetsCompat.Type.statusBars() or WindowInsetsCompat.Type.navigationBars())
        // A swipe shows the bars temporarily; they hide again without another call.
        insetsController.systemBarsBehavior =
            WindowInsetsControllerCompat.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE
    }

    /**
     * Create a view that uses all the curved areas of the screen
     */
    @JvmStatic
    fun displayCutoutModeShortEdges(window: Window) {
        // LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES exists only from API 28 (P); older versions
        // are left unchanged.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            val params = window.attributes
            // layoutInDisplayCutoutMode 를 SHORT_EDGES 로 설정합니다.
            params.layoutInDisplayCutoutMode =
                WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES
            window.attributes = params
        }
    }
}
