/*
 * Declares an abstract constraint-layout base for a community home view. Subclasses must accept
 * banner and thread callbacks and a community info model, and the base holds an optional insign
 * web view reference.
 */
package com.callalin.platform.ui.community.interfaces

import android.content.Context
import android.util.AttributeSet
import com.callalin.platform.ui.base.NUIConstraintLayout
import com.callalin.platform.ui.community.NUICommunityWebView
import com.callalin.platform.ui.community.models.NUICommunityInfo

abstract class NUICommunityHomeViewBase @JvmOverloads constructor(
    context : Context, attrs : AttributeSet? = null, defStyleAttr : Int = 0
) : NUIConstraintLayout(context, attrs, defStyleAttr)
{
    abstract fun setBannerListener(listener : ((Any?) -> Unit)?)
    abstract fun setThreadListener(listener : ((Any?) -> Unit)?)
    abstract fun setCommunityInfo(communityInfo : NUICommunityInfo?)
    /**
     * Starts as null and nothing here assigns it, so code using it must set it first and handle
     * null.
     */
    var insignWebView : NUICommunityWebView.NUICommunityInsignWebView? = null
}
