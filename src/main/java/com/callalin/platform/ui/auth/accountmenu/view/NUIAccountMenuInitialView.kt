/*
 * Shows the first account menu screen for a login type. setLoginType fills the title, a
 * description with a bolded part, the login-type icon and one action button, using strings from a
 * localized context. Each wired child uses onSwallowClickListener, which sends closeBtn clicks to
 * the close listener and all other clicks to the listener passed to setOnClickListener. initView
 * must run first, because it caches the icon and description views that setLoginType writes to.
 */
package com.callalin.platform.ui.auth.accountmenu.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import com.callalin.core.preference.NXToyCommonPreferenceController
import com.callalin.core.requestpostman.constants.NXToyLoginType
import com.callalin.core.session.NXToySessionManager
import com.callalin.core_ktx.core.extensions.toBoldSpannableString
import com.callalin.platform.ui.R
import com.callalin.platform.ui.auth.accountmenu.adapter.getNameFromLoginType
import com.callalin.platform.ui.auth.accountmenu.adapter.getUserNameAsLoginTypeText
import com.callalin.platform.ui.auth.accountmenu.adapter.loginIconType
import com.callalin.platform.ui.auth.accountmenu.interfaces.NUIAccountMenuOnClickListener
import com.callalin.platform.ui.base.NUIClickListener
import com.callalin.platform.ui.base.NUILinearLayout
import com.callalin.platform.ui.util.NUILocaleManager

class NUIAccountMenuInitialView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : NUILinearLayout(context, attrs, defStyleAttr), NUIAccountMenuOnClickListener {
    private var loginTypeIcon: ImageView? = null
    private var accountMenuDescription: TextView? = null

    /**
     * The back button is made INVISIBLE, not GONE, so it keeps its space in the header.
     */
    override fun initView() {
        loginTypeIcon = findViewById(R.id.account_menu_current_login_type) as ImageView?
        accountMenuDescription = findViewById(R.id.account_menu_desc) as TextView?

        (findViewById(R.id.backBtn) as View?)?.visibility = View.INVISIBLE
        (findViewById(R.id.closeBtn) as View?)?.setOnClickListener(onSwallowClickListener)
    }

    private var buttonClickListener: View.OnClickListener? = null
    private var closeButtonClickListener: View.OnClickListener? = null

    override fun setCloseButtonClickListener(listener: View.OnClickListener) {
        this.closeButtonClickListener = listener
    }

    fun setLoginType(loginType: Int) {
        // This shadows the view's context for the whole method, including the Button apply blocks,
        // so every string comes from the localized resources.
        val context = NUILocaleManager.localizedContext(context)
        /* Set title */
        (findViewById(R.id.title) as TextView?)?.text = context.getString(R.string.npres_account_menu_title)

        /* Set description */
        accountMenuDescription?.text = if (loginType == NXToyLoginType.LoginTypeGuest.value) {
            val guestText = String.format(context.getString(R.string.npres_account_menu_desc), getNameFromLoginType(context, loginType)).plus("\n").plus(context.getString(R.string.npres_account_menu_desc_guset)).trim()
            guestText.toBoldSpannableString(guestText.indexOf("[", 0, false), guestText.indexOf("]", 0, false))
        } else {
            // For a non-guest, the description comes from the current session, not from the
            // loginType argument.
            val session = NXToySessionManager.getInstance().session
            val userName = session.displayName ?: ""
            // This enum loginType hides the Int parameter only inside this branch. The icon and
            // button code below still uses the Int argument.
            val loginType = NXToyLoginType.convertIntLoginTypeToEnumLoginType(session.type)
            val userNameAsLoginTypeText = getUserNameAsLoginTypeText(context, loginType, userName).ifEmpty { userName }
            // The range ends on the name's last character. For "Hi Kim" with user name "Kim",
            // start is 3 and end is 3 + 3 - 1 = 5.
            userNameAsLoginTypeText.toBoldSpannableString(userNameAsLoginTypeText.indexOf(userName, 0, false), userNameAsLoginTypeText.indexOf(userName, 0, false) + userName.length - 1)
        }

        /* Set LoginTypeImage */
        val resID = loginIconType(loginType)
        // A non-positive id means there is no icon for this type, so the image from the layout
        // stays.
        if (resID > 0) {
            loginTypeIcon?.setImageResource(resID)
        }

        // Non-guests in the arena environment get the sign-out button, and everyone else gets the
        // link or change account button. Only that one button is made visible and wired here.
        if (NXToyCommonPreferenceController.getInstance().isAvailableGbArenaEnvironment && loginType != NXToyLoginType.LoginTypeGuest.value) {
            (findViewById(R.id.account_menu_sign_out_btn) as Button?)?.apply {
                text = context.getString(R.string.npres_logout)
                visibility = View.VISIBLE
                setOnClickListener(onSwallowClickListener)
            }
        } else {
            (findViewById(R.id.account_menu_etc_link_account_btn) as Button?)?.apply {
                val changeAccountButtonText = if (loginType == NXToyLoginType.LoginTypeGuest.value) {
                    context.getString(R.string.npres_account_menu_link_account_btn)
                } else {
                    context.getString(R.string.npres_account_menu_change_account_btn)
                }
                text = changeAccountButtonText
                visibility = View.VISIBLE
                setOnClickListener(onSwallowClickListener)
            }
        }
    }

    /**
     * This stores the listener instead of making the whole layout clickable. It is reached only
     * through onSwallowClickListener for the wired child buttons.
     */
    override fun setOnClickListener(listener: View.OnClickListener?) {
        this.buttonClickListener = listener
    }

    val onSwallowClickListener: NUIClickListener = object : NUIClickListener() {
        override fun onSwallowClick(view: View) {
            if (view.id == R.id.closeBtn) {
                closeButtonClickListener?.onClick(view)
            } else {
                buttonClickListener?.onClick(view)
            }
        }
    }
}
