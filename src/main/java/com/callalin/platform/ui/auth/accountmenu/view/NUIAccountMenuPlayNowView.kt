/*
 * Shows the account menu screen for a play-now user, with a bolded "Play Now" description and a
 * link account button. initView fills the texts and wires closeBtn and the button to the private
 * onSwallowClickListener. It then calls onConfigurationChanged once to size the layout for the
 * current orientation. onConfigurationChanged does not override the View method of that name, so
 * the framework does not call it; it runs only when code calls it.
 */
package com.callalin.platform.ui.auth.accountmenu.view

import android.content.Context
import android.content.res.Configuration
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import com.callalin.core.util.NXStringUtil
import com.callalin.core_ktx.core.extensions.toBoldSpannableString
import com.callalin.platform.ui.R
import com.callalin.platform.ui.auth.accountmenu.interfaces.NUIAccountMenuOnClickListener
import com.callalin.platform.ui.auth.util.getOrientation
import com.callalin.platform.ui.base.NUIClickListener
import com.callalin.platform.ui.base.NUILinearLayout
import com.callalin.platform.ui.util.NUILocaleManager

class NUIAccountMenuPlayNowView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : NUILinearLayout(context, attrs, defStyleAttr), NUIAccountMenuOnClickListener {

    override fun initView() {
        val nativeContext = NUILocaleManager.localizedContext(context)

        (findViewById(R.id.backBtn) as View?)?.visibility = View.INVISIBLE
        (findViewById(R.id.closeBtn) as View?)?.setOnClickListener(onSwallowClickListener)

        (findViewById(R.id.title) as TextView?)?.apply {
            val title = nativeContext.getString(R.string.npres_account_menu_title)
            // An empty localized title leaves the text that the layout already set.
            if (NXStringUtil.isNotEmpty(title)) {
                text = title
            }
        }
        (findViewById(R.id.account_menu_play_now_description) as TextView?)?.apply {
            val text = String.format(nativeContext.getString(R.string.npres_account_menu_play_now_description), "Play Now")
            // "Play Now" has 8 characters, so the range ends at start + 8. If the phrase is found
            // at index 10, the range is 10 to 18.
            val playNowText = text.toBoldSpannableString(text.indexOf("Play Now", 0, false), text.indexOf("Play Now", 0, false) + 8)
            this.text = playNowText
        }

        (findViewById(R.id.account_menu_playnow_change_account) as Button?)?.apply {
            text = nativeContext.getString(R.string.npres_account_menu_link_account_btn)
            setOnClickListener(onSwallowClickListener)
        }

        // This applies the orientation-specific margin and height at creation, the same values a
        // later call applies.
        onConfigurationChanged(context)
    }

    /**
     * The separator margin is read from resources on each call, so it follows the current
     * configuration. The contents layout wraps its content in portrait and fills its parent in any
     * other orientation.
     */
    fun onConfigurationChanged(context: Context) {
        (findViewById(R.id.account_menu_top_separator) as View?)?.apply {
            (this.layoutParams as? ViewGroup.MarginLayoutParams)?.bottomMargin = this.resources.getDimensionPixelSize(R.dimen.account_menu_play_now_layout_title_margin_bottom)
        }

        (findViewById(R.id.account_menu_play_now_contents_layout) as LinearLayout?)?.apply {
            layoutParams?.apply {
                height = if (getOrientation(context) == Configuration.ORIENTATION_PORTRAIT) ViewGroup.LayoutParams.WRAP_CONTENT else ViewGroup.LayoutParams.MATCH_PARENT
            }
        }
    }

    private var buttonClickListener: View.OnClickListener? = null
    private var closeButtonClickListener: View.OnClickListener? = null

    override fun setCloseButtonClickListener(listener: View.OnClickListener) {
        this.closeButtonClickListener = listener
    }

    override fun setOnClickListener(listener: View.OnClickListener?) {
        this.buttonClickListener = listener
    }

    /**
     * Clicks are routed by view id: closeBtn goes to the close listener and every other wired view
     * goes to buttonClickListener. A listener that is not set yet makes the click do nothing.
     */
    private val onSwallowClickListener = object : NUIClickListener() {
        override fun onSwallowClick(view: View) {
            if (view.id == R.id.closeBtn) {
                closeButtonClickListener?.onClick(view)
            } else {
                buttonClickListener?.onClick(view)
            }
        }
    }
}
