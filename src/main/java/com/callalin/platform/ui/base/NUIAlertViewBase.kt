/*
 * Abstract alert view built on NUILinearLayout, so subclasses implement initView, which runs after
 * XML inflation, plus the NUIAlertViewInterface members.
 */
package com.callalin.platform.ui.base

import android.content.Context
import android.util.AttributeSet
import com.callalin.platform.ui.interfaces.NUIAlertViewInterface

abstract class NUIAlertViewBase @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : NUILinearLayout(context, attrs, defStyleAttr), NUIAlertViewInterface
