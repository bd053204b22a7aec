package com.callalin.platform.ui.interfaces

import android.text.Spannable
import android.view.View

/**
 * The content of an alert dialog (NUIAlertDialog): title, message and the two buttons.
 */
interface NUIAlertViewInterface {
    fun setTitle(title: String)
    fun setMessage(message: String)
    fun setSpannable(spannable: Spannable)
    fun setPositiveButtonText(buttonText: String)
    fun setPositiveButtonClickListener(onClickListener: View.OnClickListener)
    fun setNegativeButtonText(buttonText: String)
    fun setNegativeButtonClickListener(onClickListener: View.OnClickListener)
}
