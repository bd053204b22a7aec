/*
 * Decides whether dialogs are shown embedded in the activity's window, and adds such dialog
 * fragments to the activity's content container through the framework FragmentManager.
 */
package com.callalin.platform.ui.common.embedded

import android.app.Activity
import android.app.DialogFragment
import android.app.NativeActivity
import com.callalin.core_ktx.core.log.ToyLog
import com.callalin.core_ktx.core.log.model.DefaultCategory
import com.callalin.core_ktx.core.utils.NXPGooglePlayGamesUtil

/**
 * 현재 호스트가 임베디드 다이얼로그 모드로 동작하는지 판단하고, 임베디드 프래그먼트를 추가한다.
 */
internal object NUIEmbeddedMode {
    @JvmStatic
    fun isEnabled(activity: Activity?): Boolean {
        // A null activity disables embedded mode, and NativeActivity hosts are also excluded after
        // the platform check.
        val context = activity?.applicationContext ?: return false
        if (!NXPGooglePlayGamesUtil.isHpePlatform(context)) return false
        if (activity is NativeActivity) {
            ToyLog.d(DefaultCategory.COMMON, "NativeActivity host. embedded mode is disabled.")
            return false
        }
        return true
    }

    @JvmStatic
    fun containerId(): Int = android.R.id.content

    @JvmStatic
    fun add(activity: Activity, fragment: DialogFragment, tag: String) {
        try {
            val transaction = activity.fragmentManager.beginTransaction()
            transaction.add(containerId(), fragment, tag)
            // Commits even after the activity's state is saved; any IllegalStateException is
            // logged with the tag instead of propagating.
            transaction.commitAllowingStateLoss()
        } catch (e: IllegalStateException) {
            ToyLog.e(
                DefaultCategory.COMMON,
                "showDialog embedded add failed. tag:$tag, error:$e"
            )
        }
    }
}
