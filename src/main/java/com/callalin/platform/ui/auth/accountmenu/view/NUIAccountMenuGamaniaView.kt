package com.callalin.platform.ui.auth.accountmenu.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.Button
import android.widget.TextView
import com.callalin.platform.ui.R
import com.callalin.platform.ui.auth.accountmenu.adapter.setChangeAccountButtonVisibility
import com.callalin.platform.ui.auth.accountmenu.adapter.setLinkAccountButtonVisibility
import com.callalin.platform.ui.auth.accountmenu.interfaces.NUIAccountMenuOnClickListener
import com.callalin.platform.ui.base.NUILinearLayout
import com.callalin.platform.ui.util.NUILocaleManager

/**
 * The account menu of the Gamania environment (nui_account_menu_gamania): link the guest to a
 * Beanfun account, or change the account. Which button shows follows the login type and whether
 * the guest is bound to Beanfun.
 */
class NUIAccountMenuGamaniaView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : NUILinearLayout(context, attrs, defStyleAttr), NUIAccountMenuOnClickListener {

    private var buttonClickListener: View.OnClickListener? = null
    private var closeButtonClickListener: View.OnClickListener? = null
    private var loginType = 0
    private var isBindBeanfunAccount = false

    private lateinit var linkButton: Button
    private lateinit var changeButton: Button

    override fun initView() {
        val localizedContext = NUILocaleManager.localizedContext(context)
        findViewById<TextView>(R.id.title)?.text = localizedContext.getString(R.string.npres_account_menu_title)
        findViewById<View>(R.id.backBtn)?.visibility = View.INVISIBLE
        findViewById<View>(R.id.closeBtn)?.setOnClickListener { closeButtonClickListener?.onClick(it) }
        linkButton = findViewById<Button>(R.id.account_menu_link_beanfun_account_btn)!!.apply {
            text = localizedContext.getString(R.string.npres_account_menu_link_account_btn)
            setOnClickListener { buttonClickListener?.onClick(it) }
        }
        changeButton = findViewById<Button>(R.id.account_menu_change_account_btn)!!.apply {
            text = localizedContext.getString(R.string.npres_account_menu_change_account_btn)
            setOnClickListener { buttonClickListener?.onClick(it) }
        }
    }

    /** Kept for the two buttons, not attached to this layout itself. */
    override fun setOnClickListener(listener: View.OnClickListener?) {
        buttonClickListener = listener
    }

    override fun setCloseButtonClickListener(listener: View.OnClickListener) {
        closeButtonClickListener = listener
    }

    fun setLoginType(loginType: Int) {
        this.loginType = loginType
        updateButtons()
    }

    fun setIsBindBeanfunAccount(isBindBeanfunAccount: Boolean) {
        this.isBindBeanfunAccount = isBindBeanfunAccount
        updateButtons()
    }

    fun onDestroyView() {
        buttonClickListener = null
        closeButtonClickListener = null
    }

    private fun updateButtons() {
        setLinkAccountButtonVisibility(linkButton, loginType, isBindBeanfunAccount)
        setChangeAccountButtonVisibility(changeButton, loginType, isBindBeanfunAccount)
    }
}
