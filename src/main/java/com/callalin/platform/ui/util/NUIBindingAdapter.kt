package com.callalin.platform.ui.util

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.databinding.BindingAdapter
import com.callalin.core.requestpostman.constants.NXToyLoginType
import com.callalin.platform.ui.auth.util.getUserNameAsLoginTypeText

/**
 * Binding adapters shared by the layouts that size themselves by orientation (login history,
 * primary platform selection), and the "signed in with" text of a login type.
 */
object NUIBindingAdapter {

    @JvmStatic
    @BindingAdapter("flexibleConstraintTopMargin")
    fun setFlexibleConstraintTopMargin(view: View, topMargin: Float) {
        val layoutParams = view.layoutParams as? ViewGroup.MarginLayoutParams ?: return
        layoutParams.topMargin = topMargin.toInt()
        view.layoutParams = layoutParams
    }

    /** The view may grow up to the given height inside its constraint layout. */
    @JvmStatic
    @BindingAdapter("flexibleConstraintMaxWidth", "flexibleConstraintMaxHeight")
    fun setFlexibleConstraintMaxSize(view: View, maxWidth: Float, maxHeight: Float) {
        val layoutParams = view.layoutParams as? ConstraintLayout.LayoutParams ?: return
        layoutParams.matchConstraintMaxWidth = maxWidth.toInt()
        layoutParams.matchConstraintMaxHeight = maxHeight.toInt()
        view.layoutParams = layoutParams
    }

    @JvmStatic
    @BindingAdapter("flexibleMinWidth")
    fun setFlexibleMinWidth(view: TextView, minWidth: Float) {
        view.minWidth = minWidth.toInt()
    }

    /** "Signed in with <login type>" with the user's masked e-mail, in the UI's language. */
    @JvmStatic
    fun getLoginTypeFormatText(context: Context, loginType: Int, maskedEmail: String?): String {
        val type = NXToyLoginType.convertIntLoginTypeToEnumLoginType(loginType) ?: return ""
        return getUserNameAsLoginTypeText(context, type, maskedEmail)
    }
}
