package com.callalin.platform.ui.web

import android.graphics.Rect

/**
 * How an in-app web (NUIInAppWeb) sits over the activity: its margins from the content's edges,
 * and the tag its fragment is added under.
 */
data class NUIWebSettings(
    val margins: Rect = Rect(),
    val tag: String? = null
)
