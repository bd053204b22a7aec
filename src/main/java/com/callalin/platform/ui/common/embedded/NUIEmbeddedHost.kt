package com.callalin.platform.ui.common.embedded

import android.app.Activity

/**
 * 임베디드 기능이 호스트에 요구하는 최소 계약.
 */
interface NUIEmbeddedHost {
    fun getEmbeddedHostActivity(): Activity?
    fun getEmbeddedHostTheme(): Int
    fun onEmbeddedBackPressed()
}
