/*
 * Mutable holder of the settings a common title bar is built from; both button visibilities take
 * View constants and default to VISIBLE.
 */
package com.callalin.platform.ui.common.model

import android.view.View
import com.callalin.platform.ui.base.NUIClickListener

data class NUICommonTitleBarInfo (
    var title: String = "",
    var backButtonVisibility: Int = View.VISIBLE,
    var closeButtonVisibility: Int = View.VISIBLE,
    var clickListener: NUIClickListener? = null,
)
